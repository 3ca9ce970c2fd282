/*
 * Shows a top error banner and reports connectivity state to a listener, driven by bus events
 * received only while the activity is resumed. A fresh subscriber object is registered in each
 * onResume and unregistered in onPause. Connectivity events map the network state to CONNECTED,
 * CONNECTING or DISCONNECTED and show or hide the banner. Generic error events show their message,
 * or the no-connection message when offline. Every banner change is skipped when the layout has no
 * error view.
 */
package com.fentarix.rail.android.ui.activity;

import android.net.NetworkInfo;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fentarix.rail.android.app.connectivity.ConnectivityChangeListener;
import com.fentarix.rail.android.app.connectivity.ConnectivityState;
import com.fentarix.rail.android.app.events.ConnectivityChangeEvent;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class ConnectivityAndErrorAwareActivity extends AppCompatActivity {
    private final Bus bus = BusProvider.getInstance().getBus();
    /**
     * A new instance is registered per resume, so onPause must always unregister the one from the
     * matching onResume.
     */
    private Object busSubscriber;
    /**
     * Optional; when null, connectivity state changes are simply not reported.
     */
    private ConnectivityChangeListener connectivityChangeListener;

    TextView globalErrorView;

    public void setConnectivityChangeListener(ConnectivityChangeListener connectivityChangeListener) {
        this.connectivityChangeListener = connectivityChangeListener;
    }

    @Override
    protected void onResume() {
        super.onResume();

        busSubscriber = new Object() {
            @Subscribe
            public void onConnectivityChange(ConnectivityChangeEvent event) {
                NetworkInfo info = event.getNetworkInfo();
                // Roaming connections are ignored entirely: no state is dispatched and the banner
                // is left as it is.
                if (!info.isRoaming()) {
                    // isConnected is checked first because isConnectedOrConnecting is also true
                    // for a live connection.
                    if (info.isConnected()) {
                        dispatchConnectivityState(ConnectivityState.CONNECTED);
                        hideErrorBanner();
                    } else if (info.isConnectedOrConnecting()) {
                        dispatchConnectivityState(ConnectivityState.CONNECTING);
                        hideErrorBanner();
                    } else {
                        dispatchConnectivityState(ConnectivityState.DISCONNECTED);
                        showError(getString(R.string.no_internet_connection),
                                getResources().getColor(R.color.error_severe));
                    }
                }
            }

            @Subscribe
            public void onGenericError(GenericErrorEvent event) {
                // Offline, the event's own message is replaced by the no-connection message in the
                // severe colour.
                if (ConnectionUtils.isOnline()) {
                    showError(event.getMessage(),
                            getResources().getColor(R.color.error_moderate));
                } else {
                    showError(getString(R.string.no_internet_connection),
                            getResources().getColor(R.color.error_severe));
                }
            }
        };
        bus.register(busSubscriber);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(busSubscriber);
    }

    private void dispatchConnectivityState(ConnectivityState state) {
        if (connectivityChangeListener != null) {
            connectivityChangeListener.onConnectivityChanged(state);
        }
    }

    @SuppressWarnings("unused")
    public void checkConnectivity() {
        if (!ConnectionUtils.isOnline()) {
            final String errorMessage = getString(R.string.no_internet_connection);
            showError(errorMessage, getResources().getColor(R.color.error_severe));
        } else {
            hideErrorBanner();
        }
    }

    private void showError(String errorMessage, int backgroundColor) {
        if (globalErrorView != null) {
            globalErrorView.setBackgroundColor(backgroundColor);
            globalErrorView.setText(errorMessage);
            // Stops any running slide, such as a hide in progress, before the banner is shown
            // again.
            ViewCompat.animate(globalErrorView).cancel();
            showErrorBanner();
        }
    }

    private void showErrorBanner() {
        globalErrorView.setVisibility(View.VISIBLE);
        // The banner starts one full height above its place and slides down to 0 over the
        // platform's medium animation time.
        ViewCompat.setTranslationY(globalErrorView, -globalErrorView.getHeight());
        ViewCompat.animate(globalErrorView)
                .translationY(0.0f)
                .setStartDelay(0L)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Drops this listener once the show slide ends, so later hide animations
                        // do not carry it.
                        ViewCompat.animate(globalErrorView)
                                .setListener((ViewPropertyAnimatorListener) null);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    private void hideErrorBanner() {
        if (globalErrorView == null) {
            return;
        }
        // Slides the banner up by its own height; it stays VISIBLE, just moved out of place.
        ViewCompat.animate(globalErrorView)
                .translationY(-globalErrorView.getHeight())
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .start();
    }
}
