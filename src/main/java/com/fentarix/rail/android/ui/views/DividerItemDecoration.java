/*
 * RecyclerView item decoration that draws a divider drawable under marked rows.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentarix.rail.android.app.GAGApplication;
import com.londonmidland.ontrack.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public DividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.ticket_details_leg_list_view_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawDividers(c, parent);
    }

    /**
     * Only children whose tag equals the display_divider string get a divider, and the last
     * visible child never does. Each divider spans the padded width and starts below the child's
     * bottom margin. For example, bottom 200 and margin 8 with a 4 px drawable draw from 208 to
     * 212.
     */
    public void drawDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Last item should not have a divider after.
        int lastIndex = parent.getChildCount() - 1;
        for (int i = 0;  i < lastIndex; i++) {
            View child = parent.getChildAt(i);
            if (child.getTag() != null && child.getTag().equals(GAGApplication.getInstance().getString(R.string.display_divider))) {

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
