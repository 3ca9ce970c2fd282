/*
 * Hosts the account area as a child fragment that switches between an account web page and a login
 * web page. onViewCreated picks the page from whether CookieUtils holds a customer token. After
 * that, Otto bus events, received only between onResume and onPause, swap the page: a stored
 * cookie shows the account page and a removed cookie shows login. A cancelled login reveals a
 * login-required panel whose button calls showLogin. Each switch goes through showFragment, which
 * replaces the child placeholder and pushes a back-stack entry.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.app.events.OtrlCookieRemovedEvent;
import com.fentarix.rail.android.app.events.OtrlCookieStoredEvent;
import com.fentarix.rail.android.app.events.OtrlLoginCancelledEvent;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.CookieUtils;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class MyAccountParentFragment extends BaseFragment {

    /**
     * Assigned by the ButterKnife injector, not by this class; it is null before injection and
     * after reset, and the show and hide helpers below depend on it.
     */
    View loginRequiredContainer;

    /**
     * Taken from the shared provider, so registration and events go through the same bus as the
     * rest of the app.
     */
    private final Bus bus = BusProvider.getInstance().getBus();
    private BaseFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowConnectivityErrors(true);
    }

    public static MyAccountParentFragment newInstance() {
        MyAccountParentFragment myAccountParentFragment = new MyAccountParentFragment();
        return myAccountParentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a token the account page opens directly, without one the login page opens; both
        // slide up.
        if (CookieUtils.hasCustomerToken()) {
            showFragment(OtrlWebViewFragment.newInstance("https://account-portal.example/in-app/account?appVersion=2.5"), true);
        } else {
            showFragment(OtrlWebViewFragment.newInstance("https://account-portal.example/in-app/login?appVersion=2.5"), true);
        }

        updateTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with bus.unregister in onPause, so the @Subscribe handlers run only between those two
        // calls. Keep both in place.
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so no event reaches the fragment while it is pausing.
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        QLog.d(this.toString() + " onBackPressed()");
        return super.onBackPressed();
    }

    @Subscribe
    public void onOtrlCookiePersistedEvent(final OtrlCookieStoredEvent event) {
        // Passes false for animate, so the switch from login to account after a cookie is stored
        // has no slide-up.
        showFragment(OtrlWebViewFragment.newInstance("https://account-portal.example/in-app/account?appVersion=2.5"), false);
    }

    /**
     * Uses the child fragment manager so pages live in this fragment's placeholder; each call adds
     * a back-stack entry tagged with generateTag, so each switch can be stepped back with back.
     */
    private void showFragment(BaseFragment fragment, boolean animate) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(R.anim.enter_slide_up, R.anim.no_amin,
                    -1, -1);
        }

        transaction.replace(R.id.fragment_placeholder, fragment);
        transaction.addToBackStack(fragment.generateTag());
        // commit runs asynchronously, so the new page appears later, while currentFragment is
        // updated at once.
        transaction.commit();

        currentFragment = fragment;
    }

    @Subscribe
    public void onOtrlCookieCancelledEvent(final OtrlLoginCancelledEvent event) {
        // After a cancelled login the title is reset and the login-required panel is shown, from
        // which showLogin can be triggered again.
        updateTitle();
        showLoginContainer();
    }

    private void updateTitle() {
        // The title comes from a string resource and relies on the activity held by BaseFragment
        // having a support action bar.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.menu_my_account);
    }

    public void showLogin() {
        // Reached from the injector's debounced click on the login button; it hides the panel,
        // then slides in the login page.
        hideLoginContainer();
        showFragment(OtrlWebViewFragment.newInstance("https://account-portal.example/in-app/login?appVersion=2.5"), true);
    }

    private void hideLoginContainer() {
        loginRequiredContainer.setVisibility(View.GONE);
    }

    private void showLoginContainer() {
        loginRequiredContainer.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onOtrlCookieRemovedEvent(OtrlCookieRemovedEvent event) {
        showFragment(OtrlWebViewFragment.newInstance("https://account-portal.example/in-app/login?appVersion=2.5"), true);
    }
}
