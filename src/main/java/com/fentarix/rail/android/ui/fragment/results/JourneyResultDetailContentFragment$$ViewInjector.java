/*
 * Generated binder that assigns the content fragment's layout field from the required linear
 * container view in the source, and clears it again on reset. The quoted text only labels the
 * field in Butter Knife's error when the view is missing.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class JourneyResultDetailContentFragment$$ViewInjector<T extends JourneyResultDetailContentFragment> implements ButterKnife.Injector<T> {

	@Override public void reset(T target) {
		target.layout = null;
	}

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.journey_result_details_content_linear, "field 'mLayout'");
		target.layout = finder.castView(view, R.id.journey_result_details_content_linear, "field 'mLayout'");
	}
}
