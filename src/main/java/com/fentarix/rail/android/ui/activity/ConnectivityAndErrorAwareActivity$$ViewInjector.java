/*
 * Binds the optional error banner; a layout without global_error_view leaves the field null, which
 * the activity's error methods check for. reset clears the field again.
 */
package com.fentarix.rail.android.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class ConnectivityAndErrorAwareActivity$$ViewInjector<T extends ConnectivityAndErrorAwareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findOptionalView(source, R.id.global_error_view, null);
    target.globalErrorView = (TextView) finder.castView(view, R.id.global_error_view, "field 'mGlobalErrorView'");
  }

  @Override public void reset(T target) {
    target.globalErrorView = null;
  }
}
