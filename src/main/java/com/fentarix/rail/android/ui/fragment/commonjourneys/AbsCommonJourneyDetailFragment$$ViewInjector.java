/*
 * Binds the common journey form's views to AbsCommonJourneyDetailFragment and routes their clicks
 * to its methods. Each required id is found and cast into its field, and the overlays are stored
 * as plain Views. Clicks on the two switches go to onClickSwitch with the clicked view cast to
 * SwitchPreferenceView, the clear button goes to onClickClearViaButton and the save button to
 * onClickSaveButton. All of these use DebouncingOnClickListener, which ignores repeated clicks in
 * quick succession.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.londonmidland.ontrack.R;

// Generated code from Butter Knife. Do not modify!
public class AbsCommonJourneyDetailFragment$$ViewInjector<T extends AbsCommonJourneyDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_journey_direct_trains, "field 'mDirectTrains'");
    target.directTrainsSwitch = finder.castView(view, R.id.common_journey_direct_trains, "field 'mDirectTrains'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View clickedView) {
          target.onClickSwitch(
          finder.<SwitchPreferenceView>castParam(clickedView, "doClick", 0, "onClickSwitch", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.common_journey_from, "field 'mFrom'");
    target.fromEditText = finder.castView(view, R.id.common_journey_from, "field 'mFrom'");
    view = finder.findRequiredView(source, R.id.common_journey_from_overlay, "field 'mFromOverlay'");
    // The overlays need no cast because they stay plain Views. The fragment attaches the
    // station-picker listeners to these overlays rather than to the text fields.
    target.fromOverlay = view;
    view = finder.findRequiredView(source, R.id.common_journey_to, "field 'mTo'");
    target.toEditText = finder.castView(view, R.id.common_journey_to, "field 'mTo'");
    view = finder.findRequiredView(source, R.id.common_journey_to_overlay, "field 'mToOverlay'");
    target.toOverlay = view;
    view = finder.findRequiredView(source, R.id.common_journey_via, "field 'mVia'");
    target.viaEditText = finder.castView(view, R.id.common_journey_via, "field 'mVia'");
    view = finder.findRequiredView(source, R.id.common_journey_via_overlay, "field 'mViaOverlay'");
    target.viaOverlay = view;
    view = finder.findRequiredView(source, R.id.common_journey_clear_via_btn, "field 'mClearViaBtn' and method 'onClickClearViaBtn'");
    target.clearViaButton = finder.castView(view, R.id.common_journey_clear_via_btn, "field 'mClearViaBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View clickedView) {
          target.onClickClearViaButton(clickedView);
        }
      });
    // The toc switch is optional: in a layout without it, view is null and no click listener is
    // attached. The fragment checks tocTrainsSwitch for null before each use.
    view = finder.findOptionalView(source, R.id.common_journey_toc_trains, null);
    target.tocTrainsSwitch = finder.castView(view, R.id.common_journey_toc_trains, "field 'mTocTrains'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(android.view.View clickedView) {
            target.onClickSwitch(
            finder.<SwitchPreferenceView>castParam(clickedView, "doClick", 0, "onClickSwitch", 0)
            );
          }
        });
    }
    // The save button is bound only for its click, so no field holds it and reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.common_journey_save_btn, "method 'onClickSaveButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View clickedView) {
          target.onClickSaveButton(clickedView);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, while the click listeners stay on the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.directTrainsSwitch = null;
    target.fromEditText = null;
    target.fromOverlay = null;
    target.toEditText = null;
    target.toOverlay = null;
    target.viaEditText = null;
    target.viaOverlay = null;
    target.clearViaButton = null;
    target.tocTrainsSwitch = null;
  }
}
