/*
 * Renders an adapter's common journeys as one vertical stack of child views, and rebuilds the
 * whole stack from scratch on every change. Each journey gets a header, then timetable rows
 * separated by thin dividers, then a tap target that expands or collapses the rows after the
 * third. A journey whose timetables have not loaded gets a spinner instead, and only while online.
 * A DataSetObserver registered on the adapter triggers the rebuild, and expandedStates keeps each
 * journey's expanded flag across rebuilds. Clicks on rows, headers and switches become index-based
 * callbacks on the optional listeners, with the indices read from tags on the clicked views.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.londonmidland.ontrack.R;

public class CommonJourneyWidget extends LinearLayout {

    /**
     * Both a change and an invalidation rebuild every child view, because the widget keeps no
     * per-row state apart from expandedStates.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            rebuildViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            rebuildViews();
        }
    };

    private CommonJourneyWidgetAdapter adapter;
    private boolean observerRegistered;
    /**
     * Keyed by journey index. A missing key reads as false, so every journey starts collapsed.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    /**
     * View id given to the arrow image inside each expand container, so the expand click handler
     * can find it with findViewById on the clicked container.
     */
    private static final int EXPAND_IMAGE_ID = 7;

    private final OnClickListener expandClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is the expand container, which createExpandContainer tags with its
            // journey index.
            int journeyIndex = (Integer) v.getTag();

            boolean expand = !expandedStates.get(journeyIndex);
            expandedStates.put(journeyIndex, expand);

            // The icon is swapped here, and rebuildViews below also creates a fresh container
            // whose icon follows the new state.
            if (expand) {
                // An analytics event is sent only when expanding, labelled with the adapter's
                // route title.
                Analytics.CommonJourneyEvent.send("ShowMoreTrains", adapter.getRouteTitle());
                ImageView imageView = (ImageView) v.findViewById(EXPAND_IMAGE_ID);
                imageView.setImageResource(R.drawable.collapse);
            } else {
                ImageView imageView = (ImageView) v.findViewById(EXPAND_IMAGE_ID);
                imageView.setImageResource(R.drawable.expand);
            }

            rebuildViews();
        }
    };

    private final OnClickListener journeyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Row views carry a JourneyTag set in rebuildViews, which gives both the journey
                // index and the row index.
                JourneyTag tag = (JourneyTag) v.getTag();
                itemClickListener.onItemClick(tag.journeyIndex, tag.timetableIndex);
            }
        }
    };

    private final OnClickListener titleClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (titleClickListener != null) {
                // Expects the clicked view's tag to be an Integer journey position. The adapter
                // implementation in this package tags each header with its position, and a missing
                // tag fails on unboxing.
                int position = (Integer) v.getTag();
                titleClickListener.onTitleClick(position);
            }
        }
    };

    private final OnClickListener switchClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (switchClickListener != null) {
                int position = (Integer) v.getTag();
                // Uses the same tag rule as the title handler, and also hands the clicked view to
                // the listener.
                switchClickListener.onSwitchClick(position, v);
            }
        }
    };

    public CommonJourneyWidget(Context context) {
        this(context, null);
    }

    public CommonJourneyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the headers, dividers, rows and footers built in rebuildViews stack from
        // top to bottom.
        setOrientation(VERTICAL);
    }

    /**
     * Swaps the data source: it unregisters the observer from a different previous adapter,
     * registers it on the new one and rebuilds at once. The adapter must be non-null, because it
     * is dereferenced straight away.
     */
    public void setAdapter(CommonJourneyWidgetAdapter adapter) {
        // The observerRegistered check skips unregistering when detach has already dropped the
        // observer, because DataSetObservable throws on unregistering an observer that is not
        // registered.
        if (this.adapter != null && this.adapter != adapter && observerRegistered) {
            this.adapter.unregisterObserver(adapterObserver);
        }
        this.adapter = adapter;
        this.adapter.registerObserver(adapterObserver);
        observerRegistered = true;
        rebuildViews();
    }

    /**
     * Needs a non-null adapter. Example: a collapsed journey with 5 timetables gets a header,
     * three divider-and-row pairs, a closing divider and the expand container. Expanded, it shows
     * all five pairs. Every journey after the first is preceded by a taller divider.
     */
    private void rebuildViews() {
        removeAllViews();

        for (int x = 0, count = adapter.getCount(); x < count; x++) {
            if (x > 0) {
                addView(getJourneyDividerView());
            }
            addView(adapter.getHeaderView(x, titleClickHandler, switchClickHandler));

            // A missing response means this journey's data is still loading.
            if (adapter.hasTimetables(x)) {
                int timetableCount = adapter.getTimetableCount(x);
                for (int y = 0; y < timetableCount; y++) {
                    // Rows at index 3 and beyond appear only while the journey is expanded. Rows 0
                    // to 2 always show.
                    if (y > 2) {
                        if (expandedStates.get(x)) {
                            addView(getTimetableDividerView());
                            View timetableView = adapter.getTimetableView(x, y);
                            JourneyTag tag = new JourneyTag();
                            tag.journeyIndex = x;
                            tag.timetableIndex = y;
                            // The tag lets journeyClickListener report which row was tapped
                            // without looking up its position.
                            timetableView.setTag(tag);
                            timetableView.setOnClickListener(journeyClickListener);
                            addView(timetableView);
                        }
                    } else {
                        addView(getTimetableDividerView());
                        View timetableView = adapter.getTimetableView(x, y);
                        JourneyTag tag = new JourneyTag();
                        tag.journeyIndex = x;
                        tag.timetableIndex = y;
                        timetableView.setTag(tag);
                        timetableView.setOnClickListener(journeyClickListener);
                        addView(timetableView);
                    }
                }
                addView(getTimetableDividerView());
                // The expand container is added even when the journey has three rows or fewer.
                addView(createExpandContainer(x));
            } else {
                addView(getTimetableDividerView());
                // Offline, only the divider is added, with no spinner.
                if (ConnectionUtils.isOnline()) {
                    addView(getProgressView());
                }
            }
        }
    }

    private View getTimetableDividerView() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.list_view_divider_height);
        return createDivider(dimensionPixelSize);
    }

    private View getJourneyDividerView() {
        // A quarter of a list item's height, rounded down by integer division. For example, a 50
        // px item height gives a 12 px gap between journeys.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.list_item_height) / 4;
        return createDivider(dimensionPixelSize);
    }

    private View createDivider(int height) {
        View divider = new View(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        divider.setLayoutParams(lp);
        divider.setBackgroundResource(R.color.gag_list_view_divider);
        return divider;
    }

    private View createExpandContainer(int journeyIndex) {
        RelativeLayout layout = getContainer();
        // This journey index tag is what expandClickListener reads back.
        layout.setTag(journeyIndex);
        layout.setOnClickListener(expandClickListener);

        ImageView imageView = new ImageView(getContext());
        imageView.setId(EXPAND_IMAGE_ID);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the centring rule on.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setLayoutParams(lp);
        // The icon follows the stored state, so after a rebuild the arrow still shows the correct
        // expanded or collapsed state.
        if (expandedStates.get(journeyIndex)) {
            imageView.setImageResource(R.drawable.collapse);
        } else {
            imageView.setImageResource(R.drawable.expand);
        }
        layout.addView(imageView);

        return layout;
    }

    private View getProgressView() {
        RelativeLayout layout = getContainer();

        // Uses the small built-in spinner style, centred like the expand arrow in a container one
        // row tall.
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar.setLayoutParams(lp);
        layout.addView(progressBar);

        return layout;
    }

    /**
     * Full-width container one list item tall, used by both the expand footer and the loading
     * spinner.
     */
    private RelativeLayout getContainer() {
        RelativeLayout layout = new RelativeLayout(getContext());
        int height = getResources().getDimensionPixelSize(R.dimen.list_item_height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layout.setLayoutParams(lp);
        return layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach and rebuilds, because changes made while detached were
        // not observed.
        if (adapter != null && !observerRegistered) {
            adapter.registerObserver(adapterObserver);
            observerRegistered = true;
            rebuildViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops rebuilds while off screen and removes this widget's
        // observer from the adapter's observable. The flag tells attach and setAdapter whether the
        // observer is currently registered.
        if (adapter != null && observerRegistered) {
            adapter.unregisterObserver(adapterObserver);
            observerRegistered = false;
        }
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(int position, View view);
    }

    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int journeyIndex, int timetableIndex);
    }

    /**
     * All three are optional, and clicks are ignored while the matching listener is null.
     */
    private OnItemClickListener itemClickListener;
    private OnTitleClickListener titleClickListener;
    private OnSwitchClickListener switchClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        switchClickListener = listener;
    }

    /**
     * Row tag that holds the journey index and timetable index passed to OnItemClickListener.
     */
    final class JourneyTag {
        int journeyIndex;
        int timetableIndex;
    }
}
