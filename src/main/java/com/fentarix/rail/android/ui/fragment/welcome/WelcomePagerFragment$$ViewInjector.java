/*
 * Binds the welcome pager fragment's three views: the page indicator, the ViewPager and the
 * call-to-action text. Each view is first found as required, then cast to its field's type. reset
 * nulls all three.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.londonmidland.ontrack.R;

public class WelcomePagerFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.welcome.WelcomePagerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_pager_indicator, "field 'mViewPagerIndicator'");
    // castView checks the found view against the field type before the assignment, so a layout
    // with a different view type fails here.
    target.pagerIndicator = (ViewPagerIndicator) finder.castView(view, R.id.view_pager_indicator, "field 'mViewPagerIndicator'");
    view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.cta_btn, "field 'mCtaView'");
    target.ctaView = (TextView) finder.castView(view, R.id.cta_btn, "field 'mCtaView'");
  }

  /**
   * Clears the references so the fragment doesn't hold views after they go away.
   */
  @Override public void reset(T target) {
    target.pagerIndicator = null;
    target.viewPager = null;
    target.ctaView = null;
  }
}
