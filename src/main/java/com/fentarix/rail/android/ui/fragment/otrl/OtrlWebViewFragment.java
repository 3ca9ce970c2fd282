/*
 * Hosts a WebView for ticketing, account and delay-repay pages and connects page events to the
 * app. newInstance stores the URL, the end-flow action and a UriFragmentAction as arguments.
 * onCreate reads them and applies any saved state, and onViewCreated sets up the WebView and loads
 * the URL. OtrlWebViewClient watches each requested and finished URL: it takes action bar titles
 * from URLs, ends the flow on order completion, starts a PayPal payment when the callback URL
 * appears, and handles exit and logout markers. Callbacks that may run off the UI thread post
 * Runnables to a main-thread handler, which onStop clears, and mIsDetached guards them.
 * onBackPressed uses the same shared flags to choose between closing a page modal, going back in
 * history and leaving the flow.
 */
package com.fentarix.rail.android.ui.fragment.otrl;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PayPalRequest;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.app.events.MenuItemEvent;
import com.fentarix.rail.android.app.events.OtrlLoginCancelledEvent;
import com.fentarix.rail.android.io.model.otrl.UriFragmentAction;
import com.fentarix.rail.android.io.paypal.PayPalResponseListener;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.auth.AuthEndpoint;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;
import com.fentarix.rail.android.ui.activity.ConnectivityAndErrorAwareActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.CookieUtils;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.PhotoChooserHelper;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.RemoveCookieTask;
import com.fentarix.rail.android.util.StoreCookieTask;
import com.londonmidland.ontrack.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OtrlWebViewFragment extends BaseFragment {

  /**
   * Chooses where a back press goes once the page reaches order completion, and which analytics
   * label newInstance sends. NONE falls back to the base fragment's back handling.
   */
  public static final int END_FLOW_ACTION_NONE = 0;
  public static final int END_FLOW_ACTION_TICKET_WALLET = 1;
  public static final int END_FLOW_ACTION_JOURNEY_PLANNER_RESULTS = 2;
  public static final int END_FLOW_ACTION_BUY_TICKETS = 3;
  public static final int END_FLOW_ACTION_JOURNEY_PLANNER_DETAILS = 4;

  private static final String URL_KEY = "url";
  private static final String TITLE_KEY = "title";
  /**
   * Saved-state key for the photo chooser's camera image path, restored in onCreate.
   */
  private static final String URI_FILE_PATH = "URI_FILE_PATH";
  private static final String URI_FRAGMENT_ACTION_KEY = "uri_fragment_action";
  private static final String WEB_VIEW_HAS_FAILED = "web_view_has_failed";
  private static final String CLOSE_MODAL_ON_BACK_KEY = "close_modal_on_back";
  private static final String SHOULD_UPDATE_TITLE = "should_update_title";
  private static final String END_FLOW_ACTION_KEY = "end_flow_action_key";
  /**
   * Any requested URL containing this prefix starts a PayPal payment; its query carries
   * clientToken, amount in pence and callback.
   */
  private static final String OTRL_PAYPAL_CALLBACK_URL = "https://appbridge.example/paypal";
  private static final String CURRENCY_CODE_GBP = "GBP";

  /**
   * Maps a piece of a delay-repay URL to the action bar title for that step. Lookup is by
   * substring in HashMap iteration order, so the first key found wins.
   */
  private static final Map<String, String> delayRepayUrlMap;

  static {
    delayRepayUrlMap = new HashMap<>();
    delayRepayUrlMap.put("customer-details", "Your details");
    delayRepayUrlMap.put("claims", "Claim details");
    delayRepayUrlMap.put("payment-method", "Payment method");
    delayRepayUrlMap.put("confirm", "Delay Repay");
  }

  /**
   * The four view fields are filled by the generated injector in onCreateView and nulled by its
   * reset, which is why they are package-private.
   */
  WebView mWebView;

  View mProgressViewContainer;

  View mErrorViewContainer;

  TextView mErrorTextView;

  private PhotoChooserHelper mPhotoChooserHelper = new PhotoChooserHelper();
  /**
   * Main-thread handler: request interception may run off the UI thread, so view and action bar
   * work is posted here; onStop removes anything still pending.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private String mUrl;
  private UriFragmentAction mUriFragmentAction;
  private String mTitle;
  /**
   * Set by onReceivedError and cleared by loadUrl; while it is true, onPageFinished leaves the
   * error view showing.
   */
  private boolean mWebViewHasFailed;
  /**
   * Set when the checkout item opens the basket modal; the next back press closes the modal
   * instead of navigating.
   */
  private boolean mCloseModalOnBack;
  /**
   * Cleared when the page reports cancellation, after which UpdateTitleTask changes nothing.
   */
  private boolean mShouldUpdateTitle;
  private AuthEndpoint mAuthEndpoint;
  /**
   * Set when a requested URL contains order-complete; from then on, back presses follow
   * mEndFlowAction.
   */
  private boolean mFlowEnded = false;
  private int mEndFlowAction = END_FLOW_ACTION_NONE;
  /**
   * Checked by posted tasks, which need the activity and must not run after the fragment has left
   * it.
   */
  private boolean mIsDetached;

  public OtrlWebViewFragment() {
    // Required empty public constructor.
  }

  public static OtrlWebViewFragment newInstance(final String url) {
    return newInstance(url, new UriFragmentAction(), END_FLOW_ACTION_NONE);
  }

  public static OtrlWebViewFragment newInstance(final String url, final int endFlowAction) {
    return newInstance(url, new UriFragmentAction(), endFlowAction);
  }

  public static OtrlWebViewFragment newInstance(final String url, final UriFragmentAction action) {
    return newInstance(url, action, END_FLOW_ACTION_NONE);
  }

  /**
   * Sends the BuyNowTapped event labelled with the entry screen; NONE sends nothing. Example:
   * newInstance(url, END_FLOW_ACTION_BUY_TICKETS) sends the MenuScreen label and stores a default
   * UriFragmentAction.
   */
  public static OtrlWebViewFragment newInstance(final String url, final UriFragmentAction action, final int endFlowAction) {
    switch (endFlowAction) {
      case END_FLOW_ACTION_TICKET_WALLET:
        Analytics.WebViewEvent.send("BuyNowTapped", "TicketWalletScreen");
        break;
      case END_FLOW_ACTION_JOURNEY_PLANNER_RESULTS:
        Analytics.WebViewEvent.send("BuyNowTapped", "ResultsScreen");
        break;
      case END_FLOW_ACTION_JOURNEY_PLANNER_DETAILS:
        Analytics.WebViewEvent.send("BuyNowTapped", "DetailsScreen");
        break;
      case END_FLOW_ACTION_BUY_TICKETS:
        Analytics.BuyTicketEvent.send("BuyNowTapped", "MenuScreen");
        break;
    }

    Bundle args = new Bundle(1);
    args.putString(URL_KEY, url);
    args.putInt(END_FLOW_ACTION_KEY, endFlowAction);
    args.putParcelable(URI_FRAGMENT_ACTION_KEY, action);

    OtrlWebViewFragment fragment = new OtrlWebViewFragment();
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Starts a RemoveCookieTask; used on logout markers, in logOut and when onStop finds no customer
   * token.
   */
  public static void removeCookie() {
    new RemoveCookieTask().execute();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // True for a new fragment; saved state below may replace it.
    mShouldUpdateTitle = true;

    Bundle args = getArguments();
    mUrl = args.getString(URL_KEY);
    mEndFlowAction = args.getInt(END_FLOW_ACTION_KEY);
    mUriFragmentAction = args.getParcelable(URI_FRAGMENT_ACTION_KEY);

    // The arguments give the starting values, then saved state overrides the title, the failure,
    // modal and title flags and the end-flow action, so a recreated fragment keeps the page's
    // progress.
    if (savedInstanceState != null) {
      mPhotoChooserHelper.setCameraImagePath(savedInstanceState.getString(URI_FILE_PATH));
      mWebViewHasFailed = savedInstanceState.getBoolean(WEB_VIEW_HAS_FAILED);
      mTitle = savedInstanceState.getString(TITLE_KEY);
      mCloseModalOnBack = savedInstanceState.getBoolean(CLOSE_MODAL_ON_BACK_KEY);
      mShouldUpdateTitle = savedInstanceState.getBoolean(SHOULD_UPDATE_TITLE);
      mEndFlowAction = savedInstanceState.getInt(END_FLOW_ACTION_KEY);
    }

    setShowConnectivityErrors(true);
    // The checkout menu only shows on the two search pages; showMenuOptions reads mUrl, so this
    // must follow the argument reads.
    setHasOptionsMenu(showMenuOptions());
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_otrl_web_view, container, false);
    ButterKnife.inject(this, rootView);

    return rootView;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    WebSettings webSettings = mWebView.getSettings();
    // JavaScript must be on for the javascript: URLs this fragment loads: the modal actions and
    // the external link handler.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    mWebView.setWebViewClient(new OtrlWebViewClient());
    mWebView.setWebChromeClient(new OtrlWebChromeClient());

    // Long presses are consumed and long click is turned off, so the page gets no long-press
    // context menu.
    mWebView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(final View v) {
        return true;
      }
    });

    mWebView.setLongClickable(false);

    // Loads only after both clients are set, so the first page's callbacks reach them.
    loadUrl(mUrl);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.otrl_web_view, menu);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Fixes the orientation to the current one while resumed; onStop returns it to sensor control.
    if(Configuration.ORIENTATION_PORTRAIT==getResources().getConfiguration().orientation) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // Reapplies the last title taken from page URLs.
    if (mTitle != null) {
      mAppCompatActivity.getSupportActionBar().setTitle(mTitle);
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mPhotoChooserHelper.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    super.onPrepareOptionsMenu(menu);
    CookieUtils.hasCustomerToken();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean hasConsumedEvent = false;

    switch (item.getItemId()) {
      case R.id.action_checkout:
        mCloseModalOnBack = true;
        // Asks the page's own app actions to open the basket modal; the flag set above makes the
        // next back press close it.
        mWebView.loadUrl("javascript:window.OTRL.appActions.openModal('BASKET')");
        break;
      default:
        hasConsumedEvent = super.onOptionsItemSelected(item);
    }

    return hasConsumedEvent;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(URI_FILE_PATH, mPhotoChooserHelper.getCameraImagePath());
    outState.putBoolean(WEB_VIEW_HAS_FAILED, mWebViewHasFailed);
    outState.putBoolean(SHOULD_UPDATE_TITLE, mShouldUpdateTitle);
    outState.putString(TITLE_KEY, mTitle);
    outState.putBoolean(CLOSE_MODAL_ON_BACK_KEY, mCloseModalOnBack);
    outState.putInt(END_FLOW_ACTION_KEY, mEndFlowAction);
  }

  @Override
  public void onStop() {
    // Undoes the orientation lock taken in onResume.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    super.onStop();

    // Stores the customer token cookie if one exists, otherwise removes it, so the stored cookie
    // matches the session when the fragment stops.
    if (CookieUtils.hasCustomerToken()) {
      new StoreCookieTask(CookieUtils.getCustomerToken()).execute();
    } else {
      new RemoveCookieTask().execute();
    }

    // Drops queued connectivity and title tasks so none run after stopping.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mIsDetached = true;
  }

  public void tryAgain() {
    loadUrl(mUrl);
  }

  /**
   * Resets the failure flag and shows only the progress view; onPageFinished or onReceivedError
   * later replaces it with the page or the error view.
   */
  private void loadUrl(final String url) {
    mWebViewHasFailed = false;
    mErrorViewContainer.setVisibility(View.INVISIBLE);
    mWebView.setVisibility(View.INVISIBLE);
    mProgressViewContainer.setVisibility(View.VISIBLE);
    mWebView.loadUrl(url);
  }

  /**
   * Builds the auth endpoint once with the authentication interceptor. It sends a logout for the
   * stored token, ignoring success or failure, and removes the cookie without waiting for the
   * reply.
   */
  private void logOut() {
    if (mAuthEndpoint == null) {
      OtrlRestAdapterBuilder builder = new OtrlRestAdapterBuilder();
      builder.setRequestInterceptor(new AuthenticationInterceptor());

      mAuthEndpoint = builder.build().create(AuthEndpoint.class);
    }

    mAuthEndpoint.logOut(PrefsHelperFactory.getInstance().getToken(), new Callback<OrderResponse>() {
      @Override
      public void success(final OrderResponse orderResponse, final Response response) {
      }

      @Override
      public void failure(final RetrofitError error) {
      }
    });

    OtrlWebViewFragment.removeCookie();
  }

  @Override
  public boolean onBackPressed() {
    boolean didConsumeBackPress = true;
    if (mFlowEnded) {
      switch (mEndFlowAction) {
        case END_FLOW_ACTION_TICKET_WALLET:
          BusProvider.getInstance().getBus().post(new MenuItemEvent(R.string.menu_ticket_wallet));
          break;
        case END_FLOW_ACTION_JOURNEY_PLANNER_RESULTS:
        case END_FLOW_ACTION_JOURNEY_PLANNER_DETAILS:
          BusProvider.getInstance().getBus().post(new MenuItemEvent(R.string.menu_journey_planner));
          break;
        case END_FLOW_ACTION_BUY_TICKETS:
          BusProvider.getInstance().getBus().post(new MenuItemEvent(R.string.menu_train_tickets));
          break;
        default:
          didConsumeBackPress = super.onBackPressed();
      }
    } else {
      if (mCloseModalOnBack) {
        mCloseModalOnBack = false;
        mWebView.loadUrl("javascript:window.OTRL.appActions.closeModal()");
      } else if (mWebView.canGoBack()) {
        mWebView.goBack();
      } else {
        didConsumeBackPress = super.onBackPressed();
      }
    }

    return didConsumeBackPress;
  }

  private boolean showMenuOptions() {
    // Substring match, so deeper paths or query strings on these pages also count.
    return (mUrl.contains("https://tickets.example/in-app/search") ||
            mUrl.contains("https://tickets.example/in-app/season-search"));
  }

  /**
   * Needs clientToken, amount and callback all present in the URL query. Example: amount=1250
   * becomes 12.5 GBP. It creates a Braintree fragment and requests a one-time PayPal payment
   * without a shipping address. It then adds a listener given the WebView and the callback name.
   */
  private void initiatePaypalSequence(WebView view, String urlString) {
    Map<String, List<String>> queryParams = getQueryParams(urlString);
    String clientToken = firstQueryParam(queryParams, "clientToken");
    String amountPence = firstQueryParam(queryParams, "amount");
    String amount = amountPence != null ? penceToBritishPounds(amountPence) : null;
    String callback = firstQueryParam(queryParams, "callback");

    // The client token itself is never logged, only whether it is present.
    QLog.logInfo("CLIENT_TOKEN: " + (clientToken != null ? "[redacted]" : "null") + "\n AMOUNT: " + amount + "\n CALLBACK: " + callback);

    if (clientToken!=null && amount!=null && callback!=null) {
      try {
        BraintreeFragment mBraintreeFragment = BraintreeFragment.newInstance(getActivity(), clientToken);
        PayPalRequest paypalRequest = new PayPalRequest(amount).currencyCode(CURRENCY_CODE_GBP).shippingAddressRequired(false);
        PayPal.requestOneTimePayment(mBraintreeFragment, paypalRequest);
        mBraintreeFragment.addListener(new PayPalResponseListener(mBraintreeFragment, view, callback));
      } catch (InvalidArgumentException e) {
        QLog.stackTraceToString(e);
      }
    } else {
      QLog.logError("Invalid URL String");
    }
  }

  /**
   * Only the text between the first and second '?' is parsed, and a '#' part is not stripped. Each
   * pair splits on '=' and keeps only the second piece, so a=b=c gives b. A key with no '=' maps
   * to an empty string. Repeated keys collect in order, so a=1&a=2 gives a mapped to [1, 2].
   */
  private Map<String, List<String>> getQueryParams(String urlString) {
    try {
      Map<String, List<String>> params = new HashMap<>();
      String[] urlParts = urlString.split("\\?");
      if (urlParts.length > 1) {
        String query = urlParts[1];
        for (String param : query.split("&")) {
          String[] pair = param.split("=");
          String key = URLDecoder.decode(pair[0], "UTF-8");
          String value = "";
          if (pair.length > 1) {
            value = URLDecoder.decode(pair[1], "UTF-8");
          }

          List<String> values = params.get(key);
          if (values == null) {
            values = new ArrayList<String>();
            params.put(key, values);
          }
          values.add(value);
        }
      }
      return params;
    } catch (UnsupportedEncodingException ex) {
      // UTF-8 support is required on every Java platform, so this cannot be reached.
      throw new AssertionError(ex);
    }
  }

  private String penceToBritishPounds(String pence) {
    // Float division: 1250 gives 12.5 and 1200 gives 12.0. A non-numeric value throws
    // NumberFormatException, which initiatePaypalSequence does not catch.
    return String.valueOf(Integer.parseInt(pence) / 100f);
  }

  /**
   * Returns the first value, or null when the key is absent; a key without a value yields an empty
   * string.
   */
  private String firstQueryParam(Map<String, List<String>> params, String key) {
    List<String> values = params.get(key);
    return values != null ? values.get(0) : null;
  }

  /**
   * Older WebView versions call the three openFileChooser overloads by name, since they override
   * nothing. Lollipop and later call onShowFileChooser. All of them route to the same helper.
   */
  final class OtrlWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
      mPhotoChooserHelper.openFileChooser(OtrlWebViewFragment.this, uploadMsg);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
      mPhotoChooserHelper.openFileChooser(OtrlWebViewFragment.this, uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
      mPhotoChooserHelper.openFileChooser(OtrlWebViewFragment.this, uploadMsg);
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
      mPhotoChooserHelper.onShowFileChooser(OtrlWebViewFragment.this, uploadMsg);
      // True tells the WebView that the chooser is handled and its callback will be answered.
      return true;
    }
  }

  final class OtrlWebViewClient extends WebViewClient {

    /**
     * Once a delay-repay step title is found, this stays set. Later delay-repay URLs that match no
     * key then keep the current title instead of resetting it to Delay Repay.
     */
    boolean foundFlowTitle = false;

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      // Each request posts a connectivity check to the main thread.
      mHandler.post(new CheckConnectivityTask());

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        String url = request.getUrl().toString();

        shouldInterceptRequest(url);
      }

      // The default implementation forwards to the String overload below, so the PayPal check also
      // runs on Lollipop and later.
      return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
      super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      // The PayPal callback URL carries the client token, so it is not logged in full.
      QLog.logInfo("PARSING URL: " + (url.contains(OTRL_PAYPAL_CALLBACK_URL) ? OTRL_PAYPAL_CALLBACK_URL : url));
      if (url.contains(OTRL_PAYPAL_CALLBACK_URL)) {
        initiatePaypalSequence(view, url);
      }

      mHandler.post(new CheckConnectivityTask());

      shouldInterceptRequest(url);

      return super.shouldInterceptRequest(view, url);
    }

    /**
     * Checks by substring in order. A bridge URL with a non-empty title query parameter sets the
     * title; one with an empty title falls through to the order-complete check. A delay-repay URL
     * takes the first matching map key's title, or Delay Repay, and always returns before the
     * order-complete check. Example: ...appbridge.example/x?title=Seats posts Seats. Title changes
     * are posted because this may run off the main thread.
     */
    private boolean shouldInterceptRequest(String url) {
      mHandler.post(new CheckConnectivityTask());

      if (url.contains("https://appbridge.example")) {
        Uri uri = Uri.parse(url);
        String uriTitle = uri.getQueryParameter(TITLE_KEY);

        if (!TextUtils.isEmpty(uriTitle)) {
          mTitle = uriTitle;
          mHandler.post(new UpdateTitleTask(mTitle));

          return true;
        }
      } else if (url.contains("delayrepay")) {
        for (String key : delayRepayUrlMap.keySet()) {
          if (url.contains(key)) {
            foundFlowTitle = true;
            mTitle = delayRepayUrlMap.get(key);
            mHandler.post(new UpdateTitleTask(mTitle));

            return true;
          }
        }

        if (!foundFlowTitle) {
          mTitle = "Delay Repay";
          mHandler.post(new UpdateTitleTask(mTitle));
        }

        return true;
      }

      if (url.contains("order-complete")) {
        mFlowEnded = true;
      }

      return false;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
      super.onPageFinished(view, url);

      QLog.logInfo("PAGE_FINISHED: " + url.toString());

      // These markers come from the page. Success stores the cookie and pops if the action asks.
      // Cancel stops title updates, then pops or posts the cancel event. Logout removes the
      // cookie. Only a normal finish with no recorded error reveals the WebView.
      if (url.contains("#exit_success")) {

        new StoreCookieTask(CookieUtils.getCustomerToken()).execute();

        if (mUriFragmentAction.popOnSuccess()) {
          getFragmentManager().popBackStack();
        }
      } else if (url.contains("#exit_cancelled")) {
        mShouldUpdateTitle = false;

        if (mUriFragmentAction.popOnCancel()) {
          getFragmentManager().popBackStack();
        } else {
          BusProvider.getInstance().getBus().post(new OtrlLoginCancelledEvent());
        }
      } else if (url.contains("#logout_success")) {
        removeCookie();
      } else if (!mWebViewHasFailed) {
        mProgressViewContainer.setVisibility(View.INVISIBLE);
        mErrorViewContainer.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.VISIBLE);
      }

      mWebView.loadUrl("javascript:function handleExternalLink (event) {" +
                       "var element = event.target; " +
                       "for (var count = 0; count < 3; count++) {" +
                       "if (element.tagName === 'A' && element.target === '_blank') {" +
                       "event.preventDefault();" +
                       "location.assign(\"open-external-link://\" + element.href);" +
                       "break;" +
                       "} else {" +
                       "if(element.parentElement != null){" +
                       "element = element.parentElement;" +
                       "}else{" +
                       "break;" +
                       "}" +
                       "}" +
                       "}" +
                       "}" +
                       "document.addEventListener('click', handleExternalLink);" +
                       "document.addEventListener('touchstart', handleExternalLink);");
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      boolean shouldOverrideUrlLoading = false;

      // A null or empty URL returns false and the WebView loads it as usual.
      if (!TextUtils.isEmpty(url)) {
        if (url.contains("#exit_cancelled")) {
          mShouldUpdateTitle = false;
          if (mUriFragmentAction.popOnCancel()) {
            // With popOnCancel the event is posted here, and onPageFinished then pops the back
            // stack for the same URL.
            BusProvider.getInstance().getBus().post(new OtrlLoginCancelledEvent());
          }

          // Returning false lets the WebView still load the cancel page; when it does not pop,
          // onPageFinished posts the event.
          shouldOverrideUrlLoading = false;
        } else if (url.contains("#logout_success")) {
          // Returns false, so the logout page still loads and onPageFinished removes the cookie
          // too.
          OtrlWebViewFragment.removeCookie();
        } else if (url.contains("open-external-link://")) {
          // Removing the custom prefix restores the link's href. The dialog asks before the intent
          // leaves the app, and returning true keeps the WebView from loading the custom scheme.
          Intent intent = IntentUtils.createIntent(url.replace("open-external-link://", ""));
          LeavingAppWarningDialogFragment.show(OtrlWebViewFragment.this, intent, R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
          shouldOverrideUrlLoading = true;
        } else {
          // Pass onto super.
          shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
        }
      }

      return shouldOverrideUrlLoading;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
      // Shows the error view and sets the failure flag so onPageFinished does not reveal the
      // WebView; tryAgain clears it.
      mProgressViewContainer.setVisibility(View.INVISIBLE);
      mWebView.setVisibility(View.INVISIBLE);
      mErrorViewContainer.setVisibility(View.VISIBLE);
      mWebViewHasFailed = true;

      // The message depends on which known page failed; other URLs keep the text the view already
      // has. That text is then posted as a generic error event.
      if (failingUrl.contains("https://tickets.example/in-app/login")) {
        mErrorTextView.setText(R.string.error_loading_ticket_wallet);
      } else if (failingUrl.contains("https://tickets.example/in-app/search")) {
        mErrorTextView.setText(R.string.error_loading_ticket_booking_engine);
      } else if (failingUrl.contains("https://account-portal.example/in-app/account")) {
        mErrorTextView.setText(R.string.error_loading_my_account);
      } else if (failingUrl.contains("https://tickets.example/in-app/register-smartcard?appVersion=2.5")) {
        mErrorTextView.setText(R.string.smartcard_tickets_currently_unavailable);
      }

      BusProvider.getInstance().getBus().post(new GenericErrorEvent(mErrorTextView.getText().toString()));
    }
  }

  /**
   * Skips the check once detached, when getActivity would be null. The host activity must be a
   * ConnectivityAndErrorAwareActivity or the cast throws ClassCastException.
   */
  final class CheckConnectivityTask implements Runnable {

    @Override
    public void run() {
      if (!mIsDetached) {
        ((ConnectivityAndErrorAwareActivity) getActivity()).checkConnectivity();
      }
    }
  }

  /**
   * On the main thread, it sets the title and sends the WebViewAction analytics event under three
   * conditions: titles are still wanted, the fragment is attached, and the title differs from the
   * current one. Repeated requests for the same step therefore send one event.
   */
  final class UpdateTitleTask implements Runnable {

    private final String title;

    public UpdateTitleTask(final String title) {
      this.title = title;
    }

    @Override
    public void run() {
      if (mShouldUpdateTitle && !mIsDetached && !title.equals(mAppCompatActivity.getSupportActionBar().getTitle())) {
        mAppCompatActivity.getSupportActionBar().setTitle(title);
        Analytics.WebViewEvent.send("WebViewAction", title);
      }
    }
  }
}
