/*
 * Binds views from the fragment's layout to CallingPointDepartureApiFragment's fields by id, and
 * clears them again on reset.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.londonmidland.ontrack.R;

public class CallingPointDepartureApiFragment$$ViewInjector<T extends CallingPointDepartureApiFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must contain the title, progress
    // bar, container and error view. The quoted field names appear only in those error messages.
    view = finder.findRequiredView(source, R.id.calling_point_title, "field 'mOperator'");
    target.operatorText = finder.castView(view, R.id.calling_point_title, "field 'mOperator'");
    view = finder.findRequiredView(source, R.id.calling_point_progress_bar, "field 'mProgressBar'");
    target.progressBar = finder.castView(view, R.id.calling_point_progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.calling_point_list_view_container, "field 'mViewContainer'");
    target.callingPointContainer = finder.castView(view, R.id.calling_point_list_view_container, "field 'mViewContainer'");
    view = finder.findRequiredView(source, R.id.calling_point_error, "field 'mErrorView'");
    target.errorView = finder.castView(view, R.id.calling_point_error, "field 'mErrorView'");
    // The disruption stub is looked up as optional, so a layout without it does not fail this
    // lookup.
    view = finder.findOptionalView(source, R.id.disruption_header_view_stub, null);
    target.disruptionViewStub = finder.castView(view, R.id.disruption_header_view_stub, "field 'mDisruptionViewStub'");
  }

  /**
   * Drops all five view references so the fragment holds none after its view is gone.
   */
  @Override public void reset(final T target) {
    target.operatorText = null;
    target.progressBar = null;
    target.callingPointContainer = null;
    target.errorView = null;
    target.disruptionViewStub = null;
  }
}
