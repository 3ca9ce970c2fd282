/*
 * Supplies the two pages of the live trains pager: departures at position 0 and arrivals at
 * position 1. Each page is a LiveTrainListViewFragment for the same station and filter. Page
 * fragments, icons and titles are all chosen by the same position switch, and a getCount of 2
 * keeps positions inside those cases. Any other position would give a null fragment, icon id 0 or
 * an empty title.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.londonmidland.ontrack.R;

public class LiveFragmentPagerAdapter extends FragmentStatePagerAdapter implements BaseViewPagerFragment.IconPagerAdapter {

    private final Context context;

    private CrsCode stationCrs;

    private CrsCode filterCrs;

    public LiveFragmentPagerAdapter(FragmentManager fm, Context context, CrsCode stationCrs, CrsCode filteredCrs) {
        super(fm);
        this.context = context;
        this.stationCrs = stationCrs;
        this.filterCrs = filteredCrs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        switch (position) {
            case 0:
                // filterCrs goes in as a single varargs element, so even a null filter makes a
                // one-element array. newInstance then stores that null, and the page reads no
                // filter back.
                f = LiveTrainListViewFragment.newInstance(stationCrs, StoppingPatternType.DEPART, filterCrs);
                break;
            case 1:
                f = LiveTrainListViewFragment.newInstance(stationCrs, StoppingPatternType.ARRIVE, filterCrs);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getIconResId(int index) {
        int resId = 0;
        switch (index) {
            case 0:
                resId = R.drawable.selector_ic_leaving_train;
                break;
            case 1:
                resId = R.drawable.selector_ic_arriving_train;
                break;
        }
        return resId;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence value = "";
        switch (position) {
            case 0:
                value = context.getText(R.string.departures);
                break;
            case 1:
                value = context.getText(R.string.arrivals);
                break;
        }
        return value;
    }
}
