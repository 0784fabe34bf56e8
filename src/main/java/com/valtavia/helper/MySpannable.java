package com.valtavia.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span for the "See More / Read Less" links; the flag says whether it is underlined.
 */
public abstract class MySpannable extends ClickableSpan {
    private final boolean isUnderline;

    public MySpannable(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(isUnderline);
        ds.setColor(0xFF1565C0);
    }
}
