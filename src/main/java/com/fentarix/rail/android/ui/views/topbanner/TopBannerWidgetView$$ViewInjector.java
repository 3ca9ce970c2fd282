/*
 * Binds the target's recyclerView field to the view with id top_banner_widget_recycler, found
 * through the finder, and clears that field again on reset.
 */
package com.fentarix.rail.android.ui.views.topbanner;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class TopBannerWidgetView$$ViewInjector<T extends com.fentarix.rail.android.ui.views.topbanner.TopBannerWidgetView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is a required lookup, so ButterKnife fails the injection if the id is absent from the
    // source.
    view = finder.findRequiredView(source, R.id.top_banner_widget_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.top_banner_widget_recycler, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
  }
}
