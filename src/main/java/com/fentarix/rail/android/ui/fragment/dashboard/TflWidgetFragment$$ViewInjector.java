/*
 * Extends the base widget injector. It first lets the superclass bind or clear its own views, then
 * looks up the required list view by id, casts it to LinearListView and stores it in listView,
 * which reset sets back to null.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.londonmidland.ontrack.R;

public class TflWidgetFragment$$ViewInjector<T extends TflWidgetFragment> extends BaseWidgetFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tfl_widget_linear_list_view, "field 'mListView'");
    target.listView = (LinearListView) finder.castView(view, R.id.tfl_widget_linear_list_view, "field 'mListView'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.listView = null;
  }
}
