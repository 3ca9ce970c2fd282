/*
 * Generated binder for the header fragment. It assigns the header text and the price button from
 * required views, sends button clicks to onBuyButtonClick, and nulls both fields on reset.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class JourneyResultDetailHeaderFragment$$ViewInjector<T extends JourneyResultDetailHeaderFragment> implements ButterKnife.Injector<T> {

	@Override public void reset(T target) {
		target.headerText = null;
		target.headerButton = null;
	}

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.journey_result_detail_header_text, "field 'mHeaderText'");
		target.headerText = finder.castView(view, R.id.journey_result_detail_header_text, "field 'mHeaderText'");
		view = finder.findRequiredView(source, R.id.journey_result_detail_header_price_btn, "field 'mHeaderButton' and method 'onClickJourneyBuyButton'");
		target.headerButton = finder.castView(view, R.id.journey_result_detail_header_price_btn, "field 'mHeaderButton'");
		// The click listener sits on the same view just cast into headerButton. Butter Knife's
		// debouncing listener ignores repeat clicks until the next frame, so a quick double tap
		// calls onBuyButtonClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onBuyButtonClick(clicked);
			}
		});
	}
}
