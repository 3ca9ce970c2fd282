package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager that ignores {@code populate(int)} while it is detached from its window.
 */
public class DepopulateViewPager extends ViewPager {

    /**
     * Set when the view leaves its window and cleared when it is attached again; while set, calls
     * to populate are dropped.
     */
    private volatile boolean destroyed;

    public DepopulateViewPager(Context context) {
        super(context);
    }

    public DepopulateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reattaching clears the flag, so populate works again after a detach and attach cycle.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setDestroyed(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setDestroyed(true);
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    @Override
    void populate(int newCurrentItem) {
        // If we're destroyed ignore incorrect repopulation
        if (!this.destroyed) {
            super.populate(newCurrentItem);
        }
    }
}
