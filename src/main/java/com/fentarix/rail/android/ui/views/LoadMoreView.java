/*
 * A centred row holding a small indeterminate spinner and a medium text. setLoading swaps which of
 * the two is visible, and the constructor starts in the not-loading state so only the text shows.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A "load more" row: its text, or a spinner while the load it started is running.
 */
public class LoadMoreView extends LinearLayout {

    private final ProgressBar progress;
    private final TextView text;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);

        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        addView(progress);
        text = new TextView(context);
        text.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        addView(text);
        setLoading(false);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE means the hidden child takes no space, so the visible one
        // stays centred.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
