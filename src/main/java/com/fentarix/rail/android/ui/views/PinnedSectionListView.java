/*
 * Draws a copy of the current section header over the top of the list after the rows are drawn.
 * dispatchDraw searches backward from the first visible row for the nearest pinned row. It builds
 * and lays out a view for that row once per section, cached in pinnedView and pinnedPosition, and
 * shifts it up when the next header reaches it. A new adapter or any adapter change resets
 * pinnedPosition to -1, so the next draw rebuilds the header view.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section being scrolled through pinned at its top; the
 * next section's header pushes it up and out. Headers are the rows whose view type the adapter
 * reports as pinned.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * -1 means no header view is cached for the current data.
     */
    private int pinnedPosition = -1;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(dataSetObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        pinnedPosition = -1;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // An adapter that does not implement PinnedSectionListAdapter gets plain ListView drawing.
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        // Clamped to the last row; with an empty adapter this is -1, so the loop ends at once and
        // the method returns.
        int section = Math.min(first, adapter.getCount() - 1);
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // Nothing to pin before the first header, or while that header is wholly in view.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }

        // Rebuilds only when the section changes or a data change has reset pinnedPosition; no
        // convert view is passed, so the pinned view is separate from the list's rows.
        if (section != pinnedPosition) {
            pinnedView = adapter.getView(section, null, this);
            ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // A fixed positive layout height is honoured; otherwise the header is measured at its
            // natural height.
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }

        // Looks for the next header among the visible rows and makes offset negative once that
        // header's top is closer than the pinned height. For example, a pinned height of 40 and a
        // next header top of 25 below the padding give an offset of -15, so the pinned view moves
        // up 15 px.
        int offset = 0;
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                offset = Math.min(0, nextTop - pinnedView.getHeight());
                break;
            }
        }

        canvas.save();
        // Clipping to the padded area keeps the pushed-up header from drawing over the top
        // padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
