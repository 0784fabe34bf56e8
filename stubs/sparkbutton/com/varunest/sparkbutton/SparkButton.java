/*
 * Stand-in for the SparkButton library's like button (the library is served by no registry
 * here): a plain heart placeholder, red when checked and grey when not. A tap toggles the state
 * and reports it to the listener.
 */
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SparkButton extends ImageView implements View.OnClickListener {
    private boolean checked;
    private SparkEventListener listener;
    private final GradientDrawable heart = new GradientDrawable();

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        heart.setShape(GradientDrawable.OVAL);
        heart.setSize(48, 48);
        setImageDrawable(heart);
        setContentDescription("like");
        setOnClickListener(this);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        heart.setColor(checked ? 0xFFE53935 : 0xFFB0B0B0);
        setSelected(checked);
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            listener.onEventAnimationStart(this, checked);
            listener.onEvent(this, checked);
            listener.onEventAnimationEnd(this, checked);
        }
    }
}
