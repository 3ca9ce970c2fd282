/*
 * Fills and clears the two TextView fields of the near-you station row holder, using ButterKnife's
 * finder to look up each view by id.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class StationsNearYouFragment$ViewHolder$$ViewInjector<T extends StationsNearYouFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView reports a missing view using the quoted field name, and castView checks
    // that the found view is a TextView.
    target.stationTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.station_title, "field 'stationTitle'"), R.id.station_title, "field 'stationTitle'");
    target.distanceText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.station_distance, "field 'distanceText'"), R.id.station_distance, "field 'distanceText'");
  }

  @Override public void reset(T target) {
    target.stationTitle = null;
    target.distanceText = null;
  }
}
