/*
 * A row with two columns: the scheduled time in a fixed-minimum-width column and the station name
 * in a column that takes the rest of the width.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.londonmidland.ontrack.R;

/**
 * One station of a ticket's leg: the scheduled time beside the station name. The adapter fills
 * both.
 */
public class TicketListViewDetail extends LinearLayout {

    private final TextView scheduledTime;
    private final TextView name;

    public TicketListViewDetail(Context context) {
        this(context, null);
    }

    public TicketListViewDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // The minimum width from time_min_width gives short times the same column width, so names
        // start at one place.
        LinearLayout time = StationListViewDetail.column(context);
        time.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.time_min_width));
        scheduledTime = StationListViewDetail.addText(time, android.R.style.TextAppearance_Medium);
        addView(time);

        LinearLayout station = StationListViewDetail.column(context);
        // margin_small padding separates the name from the time, and zero width with weight 1
        // makes this column fill whatever width the time column leaves.
        station.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_small), 0, 0, 0);
        name = StationListViewDetail.addText(station, android.R.style.TextAppearance_Medium);
        addView(station, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getScheduledTime() {
        return scheduledTime;
    }

    public TextView getName() {
        return name;
    }
}
