/*
 * Shows a row of dot buttons, one per page of a ViewPager, and keeps the selected dot in step with
 * the pager both ways. attachViewPager requires the pager to have an adapter already. It registers
 * the page listener, records the current page and creates one button per adapter item, each tagged
 * with its index. Tapping a dot moves the pager to the tagged page, while swipes reach
 * setSelectedView through the listener. The selected index is saved and restored with the view
 * state.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout {

    private ViewPager viewPager;

    private final List<ImageButton> indicatorButtons;

    private int selectedIndex;

    /**
     * Pixel padding from margin_micro, applied on all four sides of every dot.
     */
    private final int dotPadding;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorButtons = new ArrayList<>();

        dotPadding = getResources().getDimensionPixelSize(R.dimen.margin_micro);

        // In the layout editor no pager is attached, so three sample dots are shown with the first
        // selected, since selectedIndex is still 0.
        if (isInEditMode()) {
            // add test markers if viewing in the IDE...
            addIndicators(R.drawable.selector_view_pager_indicator_primary_colour, 3);
        }
    }

    /**
     * Must be called after the adapter is set. The dot count is read from the adapter only here,
     * so later changes to the count add or remove no dots.
     */
    public void attachViewPager(ViewPager pager, int selectorResourceId) {
        this.viewPager = pager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("The ViewPager must have a PagerAdapter attached when calling init");
        }
        pager.addOnPageChangeListener(pageChangeListener);
        // Read before addIndicators so the dot for the pager's current page is created already
        // selected.
        this.selectedIndex = pager.getCurrentItem();
        addIndicators(selectorResourceId, pager.getAdapter().getCount());
    }

    private void addIndicators(int resId, int count) {
        for (int i = 0; i < count; i++) {
            ImageButton indicator = new ImageButton(getContext());
            indicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            indicator.setImageResource(resId);
            // The selected state picks the matching state of the selector drawable passed as
            // resId.
            indicator.setSelected(i == selectedIndex);
            indicator.setBackgroundResource(android.R.color.transparent);
            // The click listener reads this index back to choose the page.
            indicator.setTag(i);
            indicator.setOnClickListener(itemClickListener);
            indicator.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
            addView(indicator);
            indicatorButtons.add(i, indicator);
        }
    }

    /**
     * Marks only the dot at position as selected; a position outside the range leaves every dot
     * unselected. selectedIndex is assigned inside the loop, so with no dots it keeps its old
     * value.
     */
    private void setSelectedView(int position) {
        for(int x = 0; x < indicatorButtons.size(); x++) {
            indicatorButtons.get(x).setSelected(x == position);
            selectedIndex = position;
        }
    }

    private final OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in addIndicators.
            int position = (Integer)v.getTag();
            viewPager.setCurrentItem(position);
            setSelectedView(position);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setSelectedView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Saves only the selected index; the pager keeps its own page state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.selectedIndex = selectedIndex;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        selectedIndex = ss.selectedIndex;

        // Reapplies the restored selection to the dots that already exist.
        setSelectedView(selectedIndex);
    }

    static class SavedState extends BaseSavedState {

        int selectedIndex;

        SavedState(Parcelable superState){
            super(superState);
        }

        private SavedState(Parcel in){
            super(in);
            selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags){
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }

        /**
         * Parcelable types need this static CREATOR so the framework can rebuild the state from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Returns the same listener instance that attachViewPager registers, so other code can feed
     * page events to this indicator.
     */
    public ViewPager.OnPageChangeListener getmOnPageChangeListener() {
        return pageChangeListener;
    }

}
