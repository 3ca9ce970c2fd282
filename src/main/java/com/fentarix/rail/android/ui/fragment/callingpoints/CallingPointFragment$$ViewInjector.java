/*
 * Binds the four widgets that CallingPointFragment needs from its inflated layout into that
 * fragment's package-visible fields, and clears them again. inject finds each view by id in the
 * given source through the ButterKnife finder and casts it to the field's type. reset sets the
 * same four fields back to null, so they must not be used again until inject runs.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class CallingPointFragment$$ViewInjector<T extends CallingPointFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.calling_point_title, "field 'mOperator'");
        target.operatorView = finder.castView(view, R.id.calling_point_title, "field 'mOperator'");
        view = finder.findRequiredView(source, R.id.calling_point_progress_bar, "field 'mProgressBar'");
        target.progressBar = finder.castView(view, R.id.calling_point_progress_bar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.calling_point_list_view_container, "field 'mViewContainer'");
        target.callingPointContainer = finder.castView(view, R.id.calling_point_list_view_container, "field 'mViewContainer'");
        view = finder.findRequiredView(source, R.id.calling_point_error, "field 'mErrorView'");
        target.errorView = finder.castView(view, R.id.calling_point_error, "field 'mErrorView'");
    }

    @Override public void reset(T target) {
        target.operatorView = null;
        target.progressBar = null;
        target.callingPointContainer = null;
        target.errorView = null;
    }
}
