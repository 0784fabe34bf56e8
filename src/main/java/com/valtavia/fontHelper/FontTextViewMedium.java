/*
 * The medium weight comes from the "sans-serif-medium" family name, not the style flag, which
 * stays NORMAL; it is set in the constructor that inflation calls.
 */
package com.valtavia.fontHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the system's medium sans-serif face.
 */
public class FontTextViewMedium extends AppCompatTextView {

    public FontTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
