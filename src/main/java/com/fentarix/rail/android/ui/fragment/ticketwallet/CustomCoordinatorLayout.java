/*
 * Fades and slides the sections of an AppBarLayout as it collapses, by recomputing them on every
 * draw of that child. drawChild reads the AppBarLayout's top offset and walks the sections inside
 * its first child. It pins each later section under the ones above it through its top margin. It
 * then derives a collapse percentage for each section from how far the bar has scrolled past the
 * sections below it and applies that as alpha. Children of the last section are also moved up by
 * that percentage, measured from a Y recorded the first time they are drawn, and any other child
 * is drawn unchanged.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.content.Context;
import android.graphics.Canvas;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    /**
     * First-seen Y of each child of the last section, keyed by view id, so the upward shift is
     * always measured from the starting position instead of building up across frames; children
     * that share an id share one entry.
     */
    HashMap<Integer, Float> childAlphas = new HashMap<>();

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child instanceof AppBarLayout) {
            int offset = child.getTop();

            int totalMargin = 0;
            // Expects the AppBarLayout's first child to be a ViewGroup whose children are
            // themselves ViewGroups; any other shape fails on these casts.
            ViewGroup topLevelSections = (ViewGroup) ((ViewGroup) child).getChildAt(0);

            for (int i = 0; i < topLevelSections.getChildCount(); i++) {
                ViewGroup topLevelSection = (ViewGroup) topLevelSections.getChildAt(i);
                MarginLayoutParams layoutParams = (MarginLayoutParams) topLevelSection.getLayoutParams();

                // Stick topLevelSection to the previous section if its top margin is 0
                if (i > 0 && layoutParams.topMargin <= 0) {
                    // totalMargin is the summed height of the earlier sections; once this sets a
                    // positive margin, the check above skips the section on later frames.
                    layoutParams.setMargins(layoutParams.leftMargin, totalMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    topLevelSection.setLayoutParams(layoutParams);
                }

                int totalShift = 0;
                for (int j = i + 1; j < topLevelSections.getChildCount(); j++) {
                    totalShift += topLevelSections.getChildAt(j).getMeasuredHeight();
                }

                int shift = -offset - totalShift;
                // Integer percent: with offset -50, a last section 100 px tall and nothing below
                // it, shift is 50, progress 50 and alpha 0.5; a zero height yields 0 rather than
                // dividing by zero.
                int progress = topLevelSection.getMeasuredHeight() == 0 ? 0 : (shift * 100) / topLevelSection.getMeasuredHeight();
                float progressFloat = progress * 1 / 100f;
                float alpha = (progressFloat - 1) * -1;

                for (int j = 0; j < topLevelSection.getChildCount(); j++) {
                    View subLevelSection = topLevelSection.getChildAt(j);

                    ViewCompat.setAlpha(subLevelSection, alpha);

                    if (i == topLevelSections.getChildCount() - 1) {
                        if (!childAlphas.containsKey(subLevelSection.getId())) {
                            childAlphas.put(subLevelSection.getId(), ViewCompat.getY(subLevelSection));
                        }
                        // progress is subtracted as pixels from the stored Y, so in the example
                        // above the children sit 50 px above where they started.
                        ViewCompat.setY(subLevelSection, childAlphas.get(subLevelSection.getId()) - progress);
                    }
                }

                totalMargin += topLevelSection.getMeasuredHeight();
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
