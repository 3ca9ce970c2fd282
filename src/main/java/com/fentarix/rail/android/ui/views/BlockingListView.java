/*
 * A drag-sort list view whose child layout pass can be switched off: while
 * setBlockLayoutChildren(true) is in effect, layoutChildren does nothing, so the rows keep the
 * positions of the last layout until the flag is cleared again.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

public class BlockingListView extends DragSortListView {

    private boolean blockLayoutChildren = false;

    public BlockingListView(Context context) {
        this(context, null);
    }

    public BlockingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * DragSortListView has no style argument, so defStyle is not used.
     */
    public BlockingListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setBlockLayoutChildren(boolean blockChildLayout) {
        blockLayoutChildren = blockChildLayout;
    }

    @Override
    protected void layoutChildren() {
        // Only the flag decides whether rows are laid out; no pending layout is replayed when it
        // goes back to false, so the next layout pass places them.
        if (!blockLayoutChildren) {
            super.layoutChildren();
        }
    }

}
