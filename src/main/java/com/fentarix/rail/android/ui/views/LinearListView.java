/*
 * A vertical LinearLayout that creates one child per adapter row, with no recycling, and rebuilds
 * every row on each data change. setAdapter moves the observer from the old adapter to the new
 * one. setupChildren runs again after the adapter or the click listener changes, so the click
 * handlers always match the current listener.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of its adapter, for short lists inside a scrolling page. The
 * rows are built again whenever the adapter's data changes; a click on an enabled row goes to the
 * OnItemClickListener.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;

    /**
     * Both a change and an invalidation rebuild every row, so an adapter that becomes empty leaves
     * no children.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter from rebuilding this view after it has been
        // replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        setupChildren();
    }

    private void setupChildren() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convert view is passed, so each row is a fresh view from the adapter.
            final View child = adapter.getView(i, null, this);
            final int position = i;
            // Disabled rows get no click handler, and neither does any row when no listener is
            // set.
            if (onItemClickListener != null && adapter.isEnabled(i)) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read from the adapter at click time, for the position captured
                        // when the rows were built.
                        onItemClickListener.onItemClick(LinearListView.this, child, position,
                                adapter.getItemId(position));
                    }
                });
            }
            addView(child);
        }
    }
}
