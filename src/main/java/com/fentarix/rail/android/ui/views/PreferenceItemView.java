/*
 * A vertical LinearLayout built in code, with a small title TextView over a medium value TextView.
 * It sets no text itself; the getters hand out both views for the caller to fill or style.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A preference row showing a title above its value; the row's owner fills both.
 */
public class PreferenceItemView extends LinearLayout {

    private final TextView title;
    private final TextView value;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The order of the addView calls puts the title above the value.
        title = new TextView(context);
        title.setTextAppearance(context, android.R.style.TextAppearance_Small);
        addView(title);
        value = new TextView(context);
        value.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        addView(value);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getValue() {
        return value;
    }
}
