/*
 * Fills the dismiss-all footer holder's one view field from its item view and clears it again on
 * reset. inject looks the view up by id as required and casts it to RelativeLayout. The quoted
 * field text appears in failure messages.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class AllBannersRecyclerAdapter$AllBannersFooterHolder$$ViewInjector<T extends AllBannersRecyclerAdapter.AllBannersFooterHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_banner_widget_recycler_dismiss_all_link_tv_container, "field 'mDismissAll'");
    target.dismissAll = (RelativeLayout) finder.castView(view, R.id.top_banner_widget_recycler_dismiss_all_link_tv_container, "field 'mDismissAll'");
  }

  @Override public void reset(T target) {
    target.dismissAll = null;
  }
}
