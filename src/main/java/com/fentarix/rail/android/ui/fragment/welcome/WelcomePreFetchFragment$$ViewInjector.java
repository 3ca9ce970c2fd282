/*
 * Binds the welcome prefetch fragment's train icon progress view to its field, and clears it again
 * in reset.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.londonmidland.ontrack.R;

public class WelcomePreFetchFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.welcome.WelcomePreFetchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.welcome_train_icon, "field 'mTrainIcon'");
    // Cast to TrainIconProgressView so the fragment can set its listener and start it.
    target.progressView = (TrainIconProgressView) finder.castView(view, R.id.welcome_train_icon, "field 'mTrainIcon'");
  }

  @Override public void reset(T target) {
    target.progressView = null;
  }
}
