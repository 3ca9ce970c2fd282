/*
 * Pages between the outward and return journeys of one fare, each shown by a TicketDetailFragment
 * built from the fare in the arguments. The base class provides the pager and calls the two
 * overridden hooks to create and attach the adapter. A custom transformer cancels the pager's
 * sliding, so the pages swap in place instead of scrolling.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.londonmidland.ontrack.R;

public class TicketDetailPagerFragment extends BaseViewPagerFragment {

    private Fare fare;

    public static TicketDetailPagerFragment newInstance(Fare fare) {
        Bundle args = new Bundle();
        args.putParcelable("fare", fare);
        TicketDetailPagerFragment fragment = new TicketDetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fare read here is used later by the adapter's getItem, so it must be set before the
        // pager asks for pages.
        fare = getArguments().getParcelable("fare");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first argument true asks ViewPager to draw pages in reverse order while this
        // transformer runs.
        viewPager.setPageTransformer(true, new CustomPageTransformer());
    }

    @Override
    protected FragmentStatePagerAdapter createPagerAdapter() {
        return new ReturnFarePagerAdapter(getChildFragmentManager());
    }

    @Override
    protected void setupViewPager(ViewPager viewPager, FragmentStatePagerAdapter pagerAdapter) {
        if (viewPager != null) {
            // With two pages, an offscreen limit of 1 keeps both journey fragments alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(this);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    class ReturnFarePagerAdapter extends FragmentStatePagerAdapter {

        public ReturnFarePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TicketDetailFragment.newInstance(
                    position == 0
                            ? fare.getDecoratedOutwardJourney()
                            : fare.getDecoratedReturnJourney());
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0
                    ? getString(R.string.outbound)
                    : getString(R.string.return_str);
        }
    }

    class CustomPageTransformer implements ViewPager.PageTransformer {
        private CustomPageTransformer() {}

        @Override
        public void transformPage(View page, float position) {

            // Shifting each page back by its own scroll offset keeps every page in place. For
            // example, at position 0.3 the page is moved back by 30% of its width.
            ViewCompat.setTranslationX(page, page.getWidth() * -position);
            // A page is shown only within about half a page of the centre, so the visible page
            // switches near the middle of a swipe; at exactly ±0.5 both pages can be visible.
            if (position <= -0.51F || position >= 0.51F) {
                page.setVisibility(View.GONE);
            } else {
                page.setVisibility(View.VISIBLE);
            }
        }
    }
}
