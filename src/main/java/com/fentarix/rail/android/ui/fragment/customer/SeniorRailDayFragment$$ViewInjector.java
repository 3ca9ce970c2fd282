/*
 * Binds the description text view of SeniorRailDayFragment by id in inject and clears it in reset;
 * the quoted field name only labels the binding in error messages.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class SeniorRailDayFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.customer.SeniorRailDayFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.senior_rail_paragraph, "field 'mBuild'");
    target.descriptionView = (TextView) finder.castView(view, R.id.senior_rail_paragraph, "field 'mBuild'");
  }

  @Override public void reset(T target) {
    target.descriptionView = null;
  }
}
