/*
 * Binds the rainbow widget's list view with ButterKnife. inject lets the base widget injector bind
 * its views first, then finds the view with id rainbow_widget_linear_list_view in source and casts
 * it into target.listView. reset calls the base reset and then sets listView back to null.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.londonmidland.ontrack.R;

public class RainbowWidgetBaseFragment$$ViewInjector<T extends RainbowWidgetBaseFragment> extends BaseWidgetFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // This is a required lookup, so a layout without this id fails at injection time rather than
    // leaving listView null.
    view = finder.findRequiredView(source, R.id.rainbow_widget_linear_list_view, "field 'mListView'");
    target.listView = (LinearListView) finder.castView(view, R.id.rainbow_widget_linear_list_view, "field 'mListView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.listView = null;
  }
}
