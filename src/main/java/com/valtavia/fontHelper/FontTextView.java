/*
 * Sets the platform "sans-serif" family at normal style in the two-argument constructor, which is
 * the one layout inflation calls for XML-declared views.
 */
package com.valtavia.fontHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the system's regular sans-serif face.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
