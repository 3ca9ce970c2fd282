/*
 * On inject, looks up the view with id rainbow_settings_linear_list_view, throwing through
 * findRequiredView if it is absent, and stores it in the fragment's listView field; reset sets
 * that field back to null.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class RainbowSettingsFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.dashboard.RainbowSettingsFragment> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.rainbow_settings_linear_list_view, "field 'mListView'");
		target.listView = finder.castView(view, R.id.rainbow_settings_linear_list_view, "field 'mListView'");
	}

	@Override
	public void reset(T target) {
		target.listView = null;
	}
}
