/*
 * Hosts the ticket wallet screen. It swaps one child fragment in a single placeholder: a login web
 * view, the smartcard view or the ticket list. Login state lives in loggedIn. On first creation it
 * comes from whether a customer token exists; after recreation it comes from saved state. Bus
 * events for cookie stored, removed or login cancelled flip it, and each flip calls
 * refreshActionBar. That method shows a filter spinner in the action bar only while logged in. The
 * spinner's position is saved to preferences, then either passed to the current child or used to
 * pick a new child. Bus events reach this fragment only between onResume and onPause.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.OtrlCookieRemovedEvent;
import com.fentarix.rail.android.app.events.OtrlCookieStoredEvent;
import com.fentarix.rail.android.app.events.OtrlLoginCancelledEvent;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.CookieUtils;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class TicketWalletParentFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Inflated in onCreateView outside the fragment layout and used as the action bar's custom
     * view; null until onCreateView runs.
     */
    private Spinner filterSpinner;
    private boolean loggedIn;
    private final Bus bus     = BusProvider.getInstance().getBus();
    /**
     * Index into R.array.ticket_wallet_filter_options, loaded from preferences in onCreate; 4
     * selects the smartcard view.
     */
    private       int filterPosition = 0;

    /**
     * Package-private so the view injector can assign it.
     */
    View loginRequiredContainer;

    /**
     * The last fragment passed to replaceChildFragment; onItemSelected forwards spinner selections
     * to it when it can take them.
     */
    private BaseFragment currentFragment;

    public static TicketWalletParentFragment create() {
        return new TicketWalletParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShowConnectivityErrors(true);

        filterPosition = PrefsHelperFactory.getInstance().getTicketWalletFilterPosition();

        // On recreation the child fragment manager restores the children itself, so only loggedIn
        // is read and no child is added.
        if (savedInstanceState != null) {
            //Retrieve the loggedIn state.
            loggedIn = savedInstanceState.getBoolean("is_logged_in");
        } else {
            // Re-applies the spinner-or-title state whenever the child back stack changes.
            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    refreshActionBar();
                }
            });

            // First check if the user is logged in
            if (CookieUtils.hasCustomerToken()) {
                loggedIn = true;
                showWalletContent();
            } else {
                replaceChildFragment(OtrlWebViewFragment.newInstance("https://tickets.example/in-app/login?appVersion=2.5"), true);
            }
        }

    }

    private void updateTitle() {
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.menu_ticket_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_ticket_wallet, viewGroup, false);

        // Inflated with no parent because it ends up in the action bar, not in this fragment's
        // view.
        filterSpinner = (Spinner) layoutInflater.inflate(R.layout.ticket_wallet_filter_layout, null);
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.ticket_wallet_filter_options, R.layout.ticket_wallet_filter_item_layout);
        filterAdapter.setDropDownViewResource(R.layout.ticket_wallet_filter_dropdown_item_layout);
        filterSpinner.setAdapter(filterAdapter);
        // onItemSelected ignores a position equal to filterPosition. Restoring the saved selection
        // in refreshActionBar therefore never swaps the child.
        filterSpinner.setOnItemSelectedListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the event handlers, and their child
        // transactions, to the resumed state.
        bus.register(this);
        refreshActionBar();
        updateTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the current state of loggedIn.
        outState.putBoolean("is_logged_in", loggedIn);
    }

    /**
     * Called from the login button. It hides the login-required overlay, shows the login web view,
     * then updates the bar for the current loggedIn value.
     */
    public void showLogin() {
        hideLoginContainer();
        replaceChildFragment(OtrlWebViewFragment.newInstance("https://tickets.example/in-app/login?appVersion=2.5"), true);
        refreshActionBar();
    }

    /**
     * Logged in: restores the saved filter, hides the title and shows the spinner. If the spinner
     * isn't inflated yet, nothing changes. Logged out: hides the custom view and shows the title.
     */
    private void refreshActionBar() {
        if (loggedIn) {
            if (filterSpinner != null) {
                filterSpinner.setSelection(filterPosition);
                mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(filterSpinner);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
            mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * A stored cookie means login succeeded, so the wallet content for the saved filter replaces
     * the login web view.
     */
    @Subscribe
    public void onOtrlCookiePersistedEvent(OtrlCookieStoredEvent event) {
        loggedIn = true;
        refreshActionBar();
        showWalletContent();
    }

    /**
     * A removed cookie means logout, so the login web view comes back.
     */
    @Subscribe
    public void onOtrlCookieRemovedEvent(OtrlCookieRemovedEvent event) {
        loggedIn = false;
        refreshActionBar();
        replaceChildFragment(OtrlWebViewFragment.newInstance("https://tickets.example/in-app/login?appVersion=2.5"), true);
    }

    /**
     * Unlike a removed cookie, a cancelled login leaves the current child in place and shows the
     * login-required container with its login button.
     */
    @Subscribe
    public void onOtrlCookieCancelledEvent(OtrlLoginCancelledEvent event) {
        loggedIn = false;
        updateTitle();
        refreshActionBar();
        showLoginContainer();
    }

    /**
     * For example, a filterPosition of 2 shows a new TicketWalletListFragment.
     */
    private void showWalletContent() {
        // Filter position 4 shows the smartcards
        if (4 == filterPosition)
            replaceChildFragment(SmartcardFragment.newInstance(), false);
        else
            replaceChildFragment(TicketWalletListFragment.newInstance(), false);
    }

    /**
     * Needs loginRequiredContainer to have been bound by the view injector; before that it is
     * null.
     */
    private void hideLoginContainer() {
        loginRequiredContainer.setVisibility(View.GONE);
    }

    private void showLoginContainer() {
        loginRequiredContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Any child already in R.id.fragment_placeholder is replaced. When the flag is true, only a
     * slide-up enter animation is set; the transaction is never added to the back stack.
     */
    private void replaceChildFragment(BaseFragment fragment, boolean addToBackAndAnimate) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (addToBackAndAnimate) {
            transaction.setCustomAnimations(R.anim.enter_slide_up, R.anim.no_amin, -1, -1);
        }
        transaction.replace(R.id.fragment_placeholder, fragment);
        // commit() schedules the change and throws if state has already been saved; the bus-driven
        // callers run only while resumed.
        transaction.commit();

        // Set as soon as the commit is scheduled, before the fragment is attached.
        currentFragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long itemID) {

        // The same position as the current one, such as the spinner's initial callback after
        // setSelection, is ignored.
        if (filterPosition != position) {
            // The label comes from the same array that fills the spinner, so position is always a
            // valid index.
            Analytics.TicketWalletEvent.send("FilterTicketWallet", GAGApplication.getInstance().getResources().getStringArray(R.array.ticket_wallet_filter_options)[position]);
            if (filterPosition != position) {
                filterPosition = position;
                // Persisted so the next onCreate starts with this filter.
                PrefsHelperFactory.getInstance().setTicketWalletFilterPosition(position);
            }
            // Smartcards always get a fresh fragment. For other positions the current child
            // handles the selection itself when it is a listener. Otherwise, as when moving from
            // smartcards at 4 to position 1, a new list fragment replaces it.
            if (4 == position) {
                replaceChildFragment(SmartcardFragment.newInstance(), false);
            } else {
                if (currentFragment instanceof AdapterView.OnItemSelectedListener) {
                    ((AdapterView.OnItemSelectedListener) currentFragment).onItemSelected(adapterView, view, position, itemID);
                } else {
                    replaceChildFragment(TicketWalletListFragment.newInstance(), false);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
