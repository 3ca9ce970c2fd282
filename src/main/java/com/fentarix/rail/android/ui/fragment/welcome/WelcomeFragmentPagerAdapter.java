/*
 * Supplies the welcome pager with exactly two pages, each a WelcomePageFragment built for its
 * position.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class WelcomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public WelcomeFragmentPagerAdapter(final FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(final int position) {
        return WelcomePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must match the pages WelcomePageFragment.onCreateView can inflate, positions 0 and 1.
        return 2;
    }
}
