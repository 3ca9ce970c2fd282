/*
 * Binds the preference screen's views to a fragment. The layout container and the done button are
 * found by id and stored in the target's fields. Clicks on the button go through a debouncing
 * listener to the target's onDoneButtonClick, so rapid repeat taps collapse into one call. reset
 * nulls both fields again.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class BasePreferenceFragment$$ViewInjector<T extends BasePreferenceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted description is
    // used in that error message.
    view = finder.findRequiredView(source, R.id.frag_preference_linear_layout, "field 'mLayout'");
    target.preferenceLayout = (LinearLayout) finder.castView(view, R.id.frag_preference_linear_layout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.frag_preference_done_button, "field 'mDoneButton' and method 'onClickDoneButton'");
    target.doneButton = (Button) finder.castView(view, R.id.frag_preference_done_button, "field 'mDoneButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDoneButtonClick(view);
      }
    });
  }

  @Override public void reset(T target) {
    target.preferenceLayout = null;
    target.doneButton = null;
  }
}
