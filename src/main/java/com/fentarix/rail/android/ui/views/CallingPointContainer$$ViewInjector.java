/*
 * Binds the two child views of CallingPointContainer by id: inject looks each one up in the source
 * and casts it into the target's field, and reset clears both fields again.
 */
package com.fentarix.rail.android.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class CallingPointContainer$$ViewInjector<T extends CallingPointContainer> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // inflated layout, so the layout has to contain both ids.
    view = (View) finder.findRequiredView(source, R.id.calling_point_view_container, "field 'mViewContainer'");
    target.viewContainer = finder.castView(view, R.id.calling_point_view_container, "field 'mViewContainer'");
    view = (View) finder.findRequiredView(source, R.id.calling_point_train, "field 'mTrainIcon'");
    target.trainIcon = finder.castView(view, R.id.calling_point_train, "field 'mTrainIcon'");
  }

  @Override public void reset(T target) {
    target.viewContainer = null;
    target.trainIcon = null;
  }
}
