/*
 * Runs the two-page welcome walkthrough. After injection, the pager gets the two-page adapter, the
 * indicator is attached, and two inner listeners are installed. On each page change the first
 * listener sets the CTA text (next or done) and updates the indicator. The CTA listener either
 * advances to page 1 or tells the activity the walkthrough is finished.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.activity.WalkthroughListener;
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.londonmidland.ontrack.R;

public class WelcomePagerFragment extends Fragment {

    protected ViewPagerIndicator pagerIndicator;

    protected ViewPager viewPager;

    TextView ctaView;


    public static WelcomePagerFragment newInstance() {
        return new WelcomePagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Must run before the lines below, which use all three bound fields.
        ButterKnife.inject(this, view);

        // The pages are nested fragments, so they go through the child fragment manager.
        viewPager.setAdapter(new WelcomeFragmentPagerAdapter(getChildFragmentManager()));

        pagerIndicator.attachViewPager(viewPager, R.drawable.selector_view_pager_indicator_white);
        viewPager.addOnPageChangeListener(new WelcomePagerFragment.WelcomePagerOnPageChangedListener());

        ctaView.setOnClickListener(new WelcomePagerFragment.CtaOnClickListener());
    }

    /**
     * Changes the CTA text to match the page and forwards the selection to the indicator.
     */
    class WelcomePagerOnPageChangedListener implements ViewPager.OnPageChangeListener {
        private WelcomePagerOnPageChangedListener() {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    ctaView.setText(R.string.next);
                    break;
                case 1:
                    ctaView.setText(R.string.done);

                    break;
            }
            // Forwarded here so the indicator follows the page selection on every change.
            pagerIndicator.getmOnPageChangeListener().onPageSelected(position);
        }
    }

    /**
     * On page 0 it animates to page 1; on page 1 it ends the walkthrough. The host activity must
     * implement WalkthroughListener, or the cast throws.
     */
    class CtaOnClickListener implements View.OnClickListener {
        private CtaOnClickListener() {}

        @Override
        public void onClick(View view) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    viewPager.setCurrentItem(1, true);
                    break;
                case 1:
                    ((WalkthroughListener) getActivity()).onWalkthroughFinish();
                    break;
            }
        }

    }
}
