/*
 * Finds the row's primary text, secondary text and move-handle image by id and assigns them to the
 * view holder's fields; reset sets all three back to null. It has no parent injector, so these
 * three fields are the only ones it binds.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

@SuppressWarnings("unchecked") public class EditCommonJourneyMasterFragmentAdapter$ViewHolder$$ViewInjector<T extends EditCommonJourneyMasterFragmentAdapter.ViewHolder>
    implements ButterKnife.Injector<T> {
  @Override public void reset(T target) {
    target.primaryText = null;
    target.secondaryText = null;
    target.moveHandle = null;
  }

  /**
   * Each lookup is required: if the row layout lacks any of the three ids, injection fails instead
   * of leaving the field null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.primaryText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.common_journey_primary, "field 'mPrimary'"), R.id.common_journey_primary, "field 'mPrimary'");
    target.secondaryText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.common_journey_secondary, "field 'mSecondary'"), R.id.common_journey_secondary, "field 'mSecondary'");
    target.moveHandle = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.move, "field 'mMove'"), R.id.move, "field 'mMove'");
  }
}
