/*
 * Binds the settings list view to the fragment: inject looks up the required view by its list id,
 * casts it to BlockingListView and stores it in listView, and reset clears that field again.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.BlockingListView;
import com.londonmidland.ontrack.R;

public class TflSettingsFragment$$ViewInjector<T extends TflSettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tfl_settings_linear_list_view, "field 'mListView'");
    target.listView = (BlockingListView) finder.castView(view, R.id.tfl_settings_linear_list_view, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
