/*
 * Binds the view with id train_progress_view in StartActivity's layout into its trainProgressView
 * field, throwing if that view is missing.
 */
package com.fentarix.rail.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.londonmidland.ontrack.R;

public class StartActivity$$ViewInjector<T extends StartActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.train_progress_view, "field 'mProgressView'");
    target.trainProgressView = (TrainIconProgressView) finder.castView(view, R.id.train_progress_view, "field 'mProgressView'");
  }

  @Override public void reset(T target) {
    // Clears the field so the activity no longer holds the view after unbinding.
    target.trainProgressView = null;
  }
}
