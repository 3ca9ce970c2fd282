/*
 * Binds the views of the Thames journey-edit screen after the parent injector has bound the shared
 * ones, and clears them again on reset. inject looks up three required views in source and stores
 * two of them in the fragment's operator switch fields. It gives all three a debouncing click
 * listener that casts the clicked view to SwitchPreferenceView and passes it to the fragment's
 * onClickSwitch. reset nulls the two fields so the fragment does not keep views from a discarded
 * layout.
 */
package com.fentarix.rail.android.app;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyDetailFragment$$ViewInjector;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.londonmidland.ontrack.R;

public class ThamesEditCommonJourneyDetailFragment$$ViewInjector<T extends ThamesEditCommonJourneyDetailFragment> extends EditCommonJourneyDetailFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // super.inject runs first so the shared layout is bound before the Thames-specific views are
    // looked up.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so every
    // layout using this fragment must contain all three ids.
    view = finder.findRequiredView(source, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames' and method 'onClickSwitch'");
    target.tocTrainsThames = (SwitchPreferenceView) finder.castView(view, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSwitch(
            (SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern' and method 'onClickSwitch'");
    target.tocTrainsNorthern = (SwitchPreferenceView) finder.castView(view, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSwitch(
            (SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0)
          );
        }
      });
    // The direct-trains view only gets the click listener here; no field is assigned to it in this
    // injector.
    view = finder.findRequiredView(source, R.id.common_journey_direct_trains, "method 'onClickSwitch'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSwitch(
            (SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0)
          );
        }
      });
  }

  @Override public void reset(T target) {
    // Only the two fields this injector assigned are cleared here; super.reset handles the rest.
    super.reset(target);

    target.tocTrainsThames = null;
    target.tocTrainsNorthern = null;
  }
}
