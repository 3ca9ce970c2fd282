/*
 * Builds a horizontal row in code from two vertical columns. The times column has a minimum width
 * and holds the scheduled and real times; the station column holds the name, platform and via
 * text. The column and addText helpers create the columns and add styled TextViews, and the order
 * of the calls sets the top-to-bottom order shown. The getters expose each TextView, and the view
 * itself sets no text.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.londonmidland.ontrack.R;

/**
 * One station of a journey or leg row: the scheduled time with the real time beneath it, beside the
 * station name, its platform and any via text. The row's adapter fills the texts.
 */
public class StationListViewDetail extends LinearLayout {

    private final TextView scheduledTime;
    private final TextView realTime;
    private final TextView name;
    private final TextView platform;
    private final TextView viaInfo;

    public StationListViewDetail(Context context) {
        this(context, null);
    }

    public StationListViewDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        LinearLayout times = column(context);
        // While the times fit within it, the minimum width makes the station column start at the
        // same x in every row.
        times.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.time_min_width));
        scheduledTime = addText(times, android.R.style.TextAppearance_Medium);
        realTime = addText(times, android.R.style.TextAppearance_Small);
        addView(times);

        LinearLayout station = column(context);
        // Left padding only, to space the station text from the times.
        station.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_small), 0, 0, 0);
        name = addText(station, android.R.style.TextAppearance_Medium);
        platform = addText(station, android.R.style.TextAppearance_Small);
        viaInfo = addText(station, android.R.style.TextAppearance_Small);
        // A width of 0 with weight 1 gives the station column all the space left after the times
        // column.
        addView(station, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        // START aligns the children to the leading edge, which is the left in left-to-right
        // layouts.
        column.setGravity(Gravity.START);
        return column;
    }

    /**
     * Uses the parent's context for both creating and styling the text, then appends it as the
     * parent's last child.
     */
    static TextView addText(LinearLayout parent, int appearance) {
        TextView text = new TextView(parent.getContext());
        text.setTextAppearance(parent.getContext(), appearance);
        parent.addView(text);
        return text;
    }

    public TextView getScheduledTime() {
        return scheduledTime;
    }

    public TextView getRealTime() {
        return realTime;
    }

    public TextView getName() {
        return name;
    }

    public TextView getPlatform() {
        return platform;
    }

    public TextView getViaInfo() {
        return viaInfo;
    }
}
