/*
 * Decides what the smartcard tab shows by chaining two requests. Each start and each retry fades
 * to the progress view, puts a fresh session interceptor at the front of the shared OkHttp client
 * and requests the customer. A customer with a smartcard leads to a smartcard request. An ACTIVE
 * card replaces the placeholder with a web view of smartcard tickets, and any other status shows
 * the register container with the server's message. A customer without one sees the register
 * prompt, and any failed request fades to the error container. Every switch cross-fades from
 * whichever of the four containers is currently visible.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.io.model.otrl.Customer;
import com.fentarix.rail.android.io.model.otrl.UriFragmentAction;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.customers.CustomerEndpoint;
import com.fentarix.rail.android.io.retrofit.customers.CustomerResponse;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.interceptors.SessionInterceptor;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardEndpoint;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardResponse;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ViewUtils;
import com.londonmidland.ontrack.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmartcardFragment extends BaseFragment {

    /**
     * These view fields are assigned and cleared by the generated injector, which is why they are
     * package-visible rather than private.
     */
    View progressViewContainer;

    RecyclerView recyclerView;

    View registerSmartcardContainer;

    TextView registerCopy;

    View registerSmartcardButton;

    View errorViewContainer;

    TextView errorTextView;

    SwipeRefreshLayout swipeContainer;

    /**
     * Runs only after the customer callback finds a smartcard flag, as the second request of the
     * chain.
     */
    private Callback<SmartcardResponse> smartcardCallback = new Callback<SmartcardResponse>() {

        @Override
        public void success(SmartcardResponse smartcardResponse, Response response) {
            handleSmartcard(smartcardResponse, response);
        }

        private void handleSmartcard(SmartcardResponse smartcardResponse, Response response) {
            // The status must equal "ACTIVE" exactly; any other value, including null, takes the
            // register branch.
            if ("ACTIVE".equals(smartcardResponse.getSmartcard().getCardStatus())) {
                // The web view replaces whatever fills fragment_placeholder, and the transaction
                // is committed without adding to the back stack.
                getFragmentManager().beginTransaction().replace(R.id.fragment_placeholder,
                        OtrlWebViewFragment.newInstance("https://tickets.example/in-app/redirect/account/smartcard-tickets?appVersion=2.5")).commit();
            } else {
                registerCopy.setText(smartcardResponse.getSmartcard().getStatusMessage());
                // For a known but inactive card the server's status message is shown and the
                // register button is hidden, so the user cannot start a second registration.
                registerSmartcardButton.setVisibility(View.GONE);
                ViewUtils.crossFade(getVisibleView(), registerSmartcardContainer);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Unlike a failed customer request, a failed smartcard request only changes the view
            // and posts no error event.
            ViewUtils.crossFade(getVisibleView(), errorViewContainer);
        }
    };

    private Callback<CustomerResponse> customerCallback = new Callback<CustomerResponse>() {

        @Override
        public void success(CustomerResponse customerResponse, Response response) {
            handleCustomer(customerResponse, response);
        }

        private void handleCustomer(CustomerResponse customerResponse, Response response) {
            Customer customer = customerResponse.getCustomer();
            // Either flag is enough to request the smartcard. Only when both are false is the
            // register prompt shown, with its button visible.
            if (customer.hasSmartcard() || customer.isSmartcardRegistered()) {
                smartcardEndpoint.getSmartcard(PrefsHelperFactory.getInstance().getCustomerId(), smartcardCallback);
            } else {
                registerCopy.setText(R.string.register_for_the_key_smartcard_desc);
                registerSmartcardButton.setVisibility(View.VISIBLE);
                ViewUtils.crossFade(getVisibleView(), registerSmartcardContainer);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            ViewUtils.crossFade(getVisibleView(), errorViewContainer);
            // The posted text is whatever errorTextView holds, which onViewCreated sets to the
            // unavailable message.
            BusProvider.getInstance().getBus().post(new GenericErrorEvent(errorTextView.getText().toString()));
        }
    };

    /**
     * Both endpoints are created once in onCreate. sessionInterceptor stays null until the first
     * fetchCustomer and again after onStop.
     */
    private CustomerEndpoint customerEndpoint;
    private SmartcardEndpoint smartcardEndpoint;
    private SessionInterceptor sessionInterceptor;

    public static SmartcardFragment newInstance() {
        return new SmartcardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OtrlRestAdapterBuilder builder = new OtrlRestAdapterBuilder();
        builder.setRequestInterceptor(new AuthenticationInterceptor());
        // The builder is built twice, once per endpoint, and both adapters get the same
        // AuthenticationInterceptor set just above.
        customerEndpoint = builder.build().create(CustomerEndpoint.class);
        smartcardEndpoint = builder.build().create(SmartcardEndpoint.class);
        setShowConnectivityErrors(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smartcard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default error text is set here so that a customer failure has a message to post on
        // the bus.
        errorTextView.setText(R.string.smartcard_tickets_currently_unavailable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate means that returning to this fragment always
        // reloads the customer and smartcard state.
        fetchCustomer();
    }

    @Override
    public void onStop() {
        // Removes the interceptor this fragment added, so requests made elsewhere after this
        // fragment stops do not pass through it.
        GAGApplication.getInstance().getOkHttpClient().interceptors().remove(sessionInterceptor);
        sessionInterceptor = null;
        super.onStop();
    }

    /**
     * Called from the try-again button bound by the injector; it repeats the whole chain from the
     * customer request.
     */
    public void tryAgain() {
        fetchCustomer();
    }

    /**
     * Opens the registration web page. The action tells it to pop itself on both cancel and
     * success, so the user returns here, and onStart then re-fetches.
     */
    public void registerSmartcard() {
        UriFragmentAction uriFragmentAction = new UriFragmentAction();
        uriFragmentAction.setPopOnCancel(true);
        uriFragmentAction.setPopOnSuccess(true);

        OtrlWebViewFragment webViewFragment = OtrlWebViewFragment.newInstance(
                "https://tickets.example/in-app/register-smartcard?appVersion=2.5", uriFragmentAction);
        getNavigationController().navigateTo(webViewFragment, null, true);
    }

    /**
     * This returns the first visible view among swipe, progress, error and register. It returns
     * null when none of them is visible.
     */
    private View getVisibleView() {
        // The order of checks decides which view is faded out when more than one is visible; the
        // swipe container wins over the others.
        return swipeContainer.getVisibility() == View.VISIBLE ? swipeContainer :
                progressViewContainer.getVisibility() == View.VISIBLE ? progressViewContainer :
                        errorViewContainer.getVisibility() == View.VISIBLE ? errorViewContainer :
                                registerSmartcardContainer.getVisibility() == View.VISIBLE ? registerSmartcardContainer : null;
    }

    private void fetchCustomer() {
        // The progress view is shown before any request, so the old content is hidden while the
        // chain runs.
        ViewUtils.crossFade(getVisibleView(), progressViewContainer);
        // Replace the cache interceptor with a session interceptor before requesting the customer
        GAGApplication.getInstance().getOkHttpClient().interceptors()
                .remove(OtrlRestAdapterBuilder.cacheInterceptor);
        // The session interceptor is added at index 0, so it comes before the interceptors already
        // in the list. The one added by an earlier fetch is replaced, and onStop removes it.
        GAGApplication.getInstance().getOkHttpClient().interceptors().remove(sessionInterceptor);
        sessionInterceptor = new SessionInterceptor();
        GAGApplication.getInstance().getOkHttpClient().interceptors()
                .add(0, sessionInterceptor);
        // The result arrives in customerCallback, which either shows a final state or starts the
        // smartcard request.
        customerEndpoint.get(PrefsHelperFactory.getInstance().getCustomerId(), customerCallback);
    }
}
