/*
 * Scroller whose scrolls always last 750 ms, whatever duration the caller passes, so every
 * animated scroll takes the same time regardless of distance.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    /**
     * Read by both startScroll overrides; without it the four-argument form would use Scroller's
     * default duration.
     */
    private int duration = 750;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {

        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {

        // Use the fixed duration
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
