/*
 * Binds the view with id top_banner_widget_recycler in AllBannersFragment's layout into its
 * bannerRecycler field, throwing if that view is missing.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class AllBannersFragment$$ViewInjector<T extends AllBannersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_banner_widget_recycler, "field 'recyclerView'");
    target.bannerRecycler = (RecyclerView) finder.castView(view, R.id.top_banner_widget_recycler, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    // Clears the field so the fragment no longer holds the view after unbinding.
    target.bannerRecycler = null;
  }
}
