/*
 * Binds the pager screen's views to a fragment. The ViewPager is required. The three header stubs
 * are looked up as optional, so a layout may omit any of them. reset clears all four fields.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class BaseViewPagerFragment$$ViewInjector<T extends BaseViewPagerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    // findOptionalView yields null for a missing id, so this stub field, and the two that follow,
    // stay null when the layout lacks them.
    view = finder.findOptionalView(source, R.id.disruption_header_view_stub, null);
    target.disruptionViewStub = (ViewStub) finder.castView(view, R.id.disruption_header_view_stub, "field 'mDisruptionViewStub'");
    view = finder.findOptionalView(source, R.id.filter_header_view_stub, null);
    target.filterViewStub = (ViewStub) finder.castView(view, R.id.filter_header_view_stub, "field 'mFilterViewStub'");
    view = finder.findOptionalView(source, R.id.tabs_view_stub, null);
    target.tabViewStub = (ViewStub) finder.castView(view, R.id.tabs_view_stub, "field 'mTabViewStub'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.disruptionViewStub = null;
    target.filterViewStub = null;
    target.tabViewStub = null;
  }
}
