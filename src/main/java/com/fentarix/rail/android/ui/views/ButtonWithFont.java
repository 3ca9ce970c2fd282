/*
 * A standard button that gets the platform button style and then hands its XML attributes to
 * ViewUtils.applyFont to set its typeface; both shorter constructors chain to the three-argument
 * one, so the font is applied in every case.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fentarix.rail.android.util.ViewUtils;

public class ButtonWithFont extends Button {

    public ButtonWithFont(Context context) {
        this(context, null);
    }

    public ButtonWithFont(Context context, AttributeSet attrs) {
        // Passing android.R.attr.buttonStyle keeps the platform button look when the view is built
        // without a style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        ViewUtils.applyFont(this, attrs);
    }
}
