/*
 * Binds the ticket wallet parent fragment's views. inject looks up the login-required container
 * and stores it on the target, then wires the login button to call showLogin. ButterKnife's
 * DebouncingOnClickListener drops rapid repeat taps. reset clears the stored container reference.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class TicketWalletParentFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletParentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.login_required_container, "field 'mLoginRequiredViewContainer'");
    target.loginRequiredContainer = view;
    // The button itself isn't kept in a field; only its click listener is attached.
    view = (View) finder.findRequiredView(source, R.id.login, "method 'login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.showLogin();
        }
      });
  }

  @Override public void reset(T target) {
    target.loginRequiredContainer = null;
  }
}
