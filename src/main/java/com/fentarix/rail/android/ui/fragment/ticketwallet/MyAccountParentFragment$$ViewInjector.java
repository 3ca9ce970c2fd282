/*
 * ButterKnife injector for MyAccountParentFragment: it binds the login-required container to its
 * field and wires clicks on the login button to showLogin.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class MyAccountParentFragment$$ViewInjector<T extends MyAccountParentFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Stored in loginRequiredContainer, whatever field the description string names.
        view = finder.findRequiredView(source, R.id.login_required_container, "field 'mLoginRequiredViewContainer'");
        target.loginRequiredContainer = view;
        view = finder.findRequiredView(source, R.id.login, "method 'login'");
        // The login button gets no field; DebouncingOnClickListener drops rapid repeat taps, so a
        // burst of taps yields a single showLogin call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.showLogin();
            }
        });
    }

    @Override public void reset(T target) {
        target.loginRequiredContainer = null;
    }
}
