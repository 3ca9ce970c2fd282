/*
 * A TextView whose constructors all lead to the three-argument one, which hands the XML attributes
 * to ViewUtils.applyFont once the superclass has applied its style.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentarix.rail.android.util.ViewUtils;

/**
 * A TextView in the font its TextViewWithFont attribute names.
 */
public class TextViewWithFont extends TextView {

    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        // The default style is textViewStyle, so the view is themed like a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs after super so the styled view exists first; attrs is null when built from code.
        ViewUtils.applyFont(this, attrs);
    }
}
