/*
 * A scroll view that builds one row per adapter item into a vertical container and moves a train
 * icon down those rows to show where the train is. Once an adapter is given to setAdapter it is
 * observed, and each change or invalidation rebuilds every row and then, before the next draw,
 * scrolls to the boarding station row. setCurrentTrainLocation turns a calling-point index into a
 * pixel offset using the fixed row height. The observer is unregistered on detach and registered
 * again on attach, with observerRegistered tracking which state it is in.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.nre.TrainLocation;
import com.fentarix.rail.android.util.DisplayUtils;
import com.londonmidland.ontrack.R;

public class CallingPointContainer extends ScrollView {

    protected LinearLayout viewContainer;

    protected ImageView trainIcon;

    private final int trainIconWidth;
    private final int trainIconOffset;
    private final int listItemHeight;

    private BaseAdapter adapter;
    private int boardingStationIndex;
    /**
     * Keeps register and unregister paired, since DataSetObservable throws if the same observer is
     * registered twice or unregistered when absent.
     */
    private boolean observerRegistered;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateViews();
        }

    };

    public CallingPointContainer(Context context) {
        this(context, null);
    }

    public CallingPointContainer(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    @SuppressWarnings("ConstantConditions")
    public CallingPointContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_calling_point_container, this, true);

        ButterKnife.inject(this, this);

        Resources res = getResources();

        trainIconWidth = res.getDimensionPixelSize(R.dimen.train_icon_width);
        // Horizontal position of the icon's left edge: margin, time column width and margin reach
        // the path column, half the circle width reaches its center, and half the icon width is
        // taken back to center the icon; e.g. 8+48+8+24/2−16/2 = 68.
        trainIconOffset = res.getDimensionPixelSize(R.dimen.margin_small) //
            + res.getDimensionPixelSize(R.dimen.time_min_width) //
            + res.getDimensionPixelSize(R.dimen.margin_small)
            + res.getDimensionPixelSize(R.dimen.path_view_large_circle_width)
            / 2 - trainIconWidth / 2;
        listItemHeight = res.getDimensionPixelSize(R.dimen.large_list_item_height);
    }

    /**
     * adapter must not be null. The observer stays registered until the view is detached from the
     * window, and is registered again when the view is attached.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        // No rows are built here; they appear on the adapter's first notifyDataSetChanged or
        // notifyDataSetInvalidated.
        adapter.registerDataSetObserver(dataSetObserver);
        observerRegistered = true;

        // Only the horizontal position is set here; the vertical position comes from
        // setCurrentTrainLocation.
        ViewCompat.setTranslationX(trainIcon, trainIconOffset);
        trainIcon.setVisibility(View.VISIBLE);
    }

    private void updateViews() {
        if (adapter == null || viewContainer == null) {
            return;
        }

        final int adapterCount = adapter.getCount();
        // Every row is rebuilt from scratch, with null as convertView, so no earlier row view is
        // reused.
        viewContainer.removeAllViews();

        for (int i = 0; i < adapterCount; i++) {
            View item = adapter.getView(i, null, CallingPointContainer.this);
            viewContainer.addView(item);
        }

        // The scroll waits for the pre-draw pass so the new rows are laid out; the listener
        // removes itself, so it runs once per rebuild. Index 0 leaves the scroll where it is;
        // index 3 with 72 px rows scrolls to y=216.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (boardingStationIndex != 0) {
                    int dimension = getResources().getDimensionPixelSize(
                        R.dimen.large_list_item_height);
                    smoothScrollTo(0, boardingStationIndex * dimension);
                }
                return true;
            }
        });
    }

    public void setBoardingStationIndex(int index) {
        boardingStationIndex = index;
    }

    public void setCurrentTrainLocation(TrainLocation location) {
        TrainLocation.Status status = location.getStatus();
        if (status == TrainLocation.Status.UNKNOWN) {
            trainIcon.setVisibility(View.GONE);
        } else {
            trainIcon.setVisibility(View.VISIBLE);

            // The calling-point index is used here as a count of rows.
            int hops = location.getCallingPointIndex();
            // Centers the icon on row number hops: with 72 px rows, a 16 px icon and index 2,
            // 144+36−8 = 172; DEPARTED adds half a row, giving 208, the border with the next row.
            int targetY = (hops * listItemHeight) + (listItemHeight / 2) - (trainIconWidth / 2);
            if (status == TrainLocation.Status.DEPARTED) {
                targetY += (listItemHeight / 2);
            }

            // A position at or below the screen height is set at once without animating.
            if (targetY >= DisplayUtils.getScreenHeight(getContext())) {
                ViewCompat.setTranslationY(trainIcon, targetY);
            } else {
                ViewCompat.animate(trainIcon).translationY(targetY).start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restores the observer removed in onDetachedFromWindow, but only when an adapter has been
        // set.
        if (adapter != null && !observerRegistered) {
            adapter.registerDataSetObserver(dataSetObserver);
            observerRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (adapter != null && observerRegistered) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            observerRegistered = false;
        }
    }
}
