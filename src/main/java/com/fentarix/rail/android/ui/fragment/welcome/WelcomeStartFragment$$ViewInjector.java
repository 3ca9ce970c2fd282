/*
 * Binds the welcome start fragment's train icon, title, skip text and walkthrough button, and
 * attaches debounced click handlers to the icon, skip text and button. The title gets no click
 * handler. reset nulls all four fields.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.londonmidland.ontrack.R;

public class WelcomeStartFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.welcome.WelcomeStartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The icon both fills the trainIcon field and receives the tap that counts toward the spin in
    // onTrainIconClicked.
    view = (View) finder.findRequiredView(source, R.id.train_icon, "field 'mTrainIcon' and method 'onClickTrainLogo'");
    target.trainIcon = (TrainIconProgressView) finder.castView(view, R.id.train_icon, "field 'mTrainIcon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTrainIconClicked();
        }
      });
    // Only stored; the fragment sets its text and fades it in.
    view = (View) finder.findRequiredView(source, R.id.welcome_text, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.welcome_text, "field 'mTitle'");
    // Tapping skip calls onSkipClicked, which ends the walkthrough.
    view = (View) finder.findRequiredView(source, R.id.welcome_skip_text, "field 'mSkip' and method 'onClickSkip'");
    target.skipView = (TextView) finder.castView(view, R.id.welcome_skip_text, "field 'mSkip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onSkipClicked();
        }
      });
    // Tapping the button calls onWalkThroughClicked, which starts the walkthrough through the
    // activity.
    view = (View) finder.findRequiredView(source, R.id.welcome_button, "field 'mWalkThroughButton' and method 'onClickWalkThrough'");
    target.walkThroughButton = (Button) finder.castView(view, R.id.welcome_button, "field 'mWalkThroughButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onWalkThroughClicked();
        }
      });
  }

  /**
   * Clears every bound view reference so none outlive the view.
   */
  @Override public void reset(T target) {
    target.trainIcon = null;
    target.titleView = null;
    target.skipView = null;
    target.walkThroughButton = null;
  }
}
