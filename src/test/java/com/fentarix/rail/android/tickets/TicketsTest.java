/*
 * Exercises the ticket, wallet, smartcard and account web sections end to end under Robolectric,
 * with test code playing the pages' part. Helpers find the WebView on show and wait for it to load
 * a URL. They call the WebViewClient's onPageFinished, onReceivedError and shouldInterceptRequest
 * by hand, as a page would trigger them. Sign-in sets the Customer-Token cookie with a token
 * fetched over HTTP from the auth endpoint. Wallet tests start with walletSignedIn and rely on the
 * orders each customer id holds: 42 with current and past tickets, 43 with no card and no seasons,
 * and 44 with no tickets.
 */
package com.fentarix.rail.android.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Spinner;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.paypal.PayPalResponseListener;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.TicketDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletListFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletParentFragment;
import com.fentarix.rail.android.util.RemoveCookieTask;
import com.fentarix.rail.android.util.StoreCookieTask;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Tickets, wallet, smartcard, account and cookies from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketsTest {

    /**
     * Each test gets its own host, because JUnit builds a new instance of the class for every test
     * method.
     */
    private final AppHost host = new AppHost();

    /** The web view on show (the last one laid out in the window), or null. */
    private WebView web() {
        // Every WebView in the window is checked and the last one whose parent is shown wins, so a
        // view still attached under a hidden section is passed over.
        WebView shown = null;
        for (WebView view : AppHost.views(host.current().getWindow().getDecorView(), WebView.class)) {
            if (view.getParent() != null && ((View) view.getParent()).isShown()) {
                shown = view;
            }
        }
        return shown;
    }

    /** Waits until the web view on show has loaded the page at this URL, and returns it. */
    private WebView page(String url) {
        try {
            // The URL must equal the last loaded one exactly, query string included; a page the
            // view has already moved on from does not count.
            host.waitFor(() -> web() != null && url.equals(shadowOf(web()).getLastLoadedUrl()));
        } catch (AssertionError e) {
            // The rethrown error names both the expected URL and the last loaded one, which a bare
            // wait failure would not show.
            throw new AssertionError(url + " not loaded; last: " + (web() == null ? null : shadowOf(web()).getLastLoadedUrl()));
        }
        return web();
    }

    /** The page (this URL without its #part), once shown, finishes loading at this URL (the web page's part). */
    private void pageFinished(String url) {
        // The part after # is dropped for the wait because the load used the plain URL;
        // onPageFinished then gets the full URL, so a marker such as "#exit_success" reaches the
        // client unchanged.
        WebView web = page(url.split("#")[0]);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The site signs the customer in: its Customer-Token cookie, as the site sets it. */
    private static void siteSignsIn(int id, String accessToken, String refreshToken) {
        // The customer id and both tokens are spliced into the cookie's URL-encoded value.
        CookieManager.getInstance().setCookie("https://tab.example", "Customer-Token={%22customer%22:{%22id%22:" + id
                + "%2C%22accessToken%22:%22" + accessToken + "%22%2C%22refreshToken%22:%22" + refreshToken + "%22}}");
    }

    /** The token the site holds for a signed-in customer (it signs in at the operator's API). */
    private static String siteToken(String refreshToken) throws Exception {
        // A blocking OkHttp call posts the refresh token as JSON. The regex keeps only the
        // customerToken value, and a body without that field comes back unchanged.
        String body = new OkHttpClient().newCall(new Request.Builder().url("https://api.trainoperator.example/auth/refresh")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"refreshToken\":\"" + refreshToken + "\"}"))
                .build()).execute().body().string();
        return body.replaceAll(".*\"customerToken\":\"([^\"]*)\".*", "$1");
    }

    private String texts() {
        // The visible texts are joined into one string, so each check is a plain contains over
        // everything on screen.
        return String.join("\n", AppHost.visibleTexts(host.current().getWindow().getDecorView()));
    }

    /** Opens the wallet from the menu and signs in on its login page, as the site does. */
    private AppCompatActivity walletSignedIn(int id, String refreshToken) throws Exception {
        AppCompatActivity home = host.home();
        host.menu(home.getString(R.string.menu_ticket_wallet));
        page("https://tickets.example/in-app/login?appVersion=2.5");
        // The cookie is set before the login page is reported finished with #exit_success, the
        // same order a real sign-in has.
        siteSignsIn(id, siteToken(refreshToken), refreshToken);
        pageFinished("https://tickets.example/in-app/login?appVersion=2.5#exit_success");
        return home;
    }

    private void waitFor(String text) {
        try {
            // contains passes on any substring, so a longer text that holds this one also matches.
            host.waitFor(() -> texts().contains(text));
        } catch (AssertionError e) {
            // The failure message lists everything visible at that moment.
            throw new AssertionError(text + " not in " + texts());
        }
    }

    /**
     * Runs the app until the wallet list's two requests (its first load and the reload that
     * follows) are answered and the answers handled on the main thread.
     */
    private void walletLoaded(AppCompatActivity home) {
        // The list fragment must exist before its endpoint field can be read.
        host.waitFor(() -> !AppHost.fragments(home, TicketWalletListFragment.class).isEmpty());
        // orderEndpoint is a proxy; its invocation handler's this$0 field is the enclosing
        // instance, whose httpExecutor field runs the calls.
        Object orders = ReflectionHelpers.getField(AppHost.fragments(home, TicketWalletListFragment.class).get(0), "orderEndpoint");
        // Retrofit runs each call as one task on its adapter's executor; the task hands the answer to the main thread.
        ThreadPoolExecutor calls = ReflectionHelpers.getField(ReflectionHelpers.getField(Proxy.getInvocationHandler(orders), "this$0"), "httpExecutor");
        // The completed count covers the executor's whole life, and the main looper must also be
        // idle so that the answers' callbacks have run.
        host.waitFor(() -> calls.getCompletedTaskCount() >= 2 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void walletListsTheCustomersOrdersFiltersAndOpensDetail() throws Exception {
        // Customer 42 holds current tickets and a past Off-Peak Single that the default filter
        // hides.
        AppCompatActivity home = walletSignedIn(42, "rt-42-c8f1");
        waitFor("Anytime Day Single");
        // The user id in preferences is taken from the cookie set at sign-in.
        assertEquals(PrefsHelperFactory.getInstance().getUserId(), "42");
        assertTrue(texts().contains("7 Day Season"));
        assertFalse("a past ticket is not valid", texts().contains("Off-Peak Single"));

        Spinner filter = (Spinner) home.getSupportActionBar().getCustomView();
        // Position 3 is a filter that takes in past tickets: with it the Off-Peak Single shows and
        // the Anytime Day Single goes. The choice is also saved as a preference.
        filter.setSelection(3);
        host.waitFor(() -> PrefsHelperFactory.getInstance().getTicketWalletFilterPosition() == 3);
        waitFor("Off-Peak Single");
        assertFalse(texts().contains("Anytime Day Single"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
        // The user pulls the list down: the spinner shows until the reload is answered.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The Off-Peak Single still shows after the reload, so the saved filter position outlasts
        // a refresh.
        host.waitFor(() -> !swipe.isRefreshing());
        assertTrue(texts().contains("Off-Peak Single"));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.ticket_list);
        // Clicking the first row opens its detail; the wait is for the fulfilment text formatted
        // with the delivery method's name.
        list.getChildAt(0).performClick();
        waitFor(home.getString(R.string.fulfilment_method_nine, "Royal Mail"));
        // A picture of the detail screen is written under target/tickets with the name 29-detail.
        host.capture(new File("target/tickets"), "29-detail");
    }

    @Test
    public void walletRefreshesAnExpiredTokenAndRetries() throws Exception {
        AppCompatActivity home = walletSignedIn(42, "rt-42-c8f1");
        // walletLoaded waits for the first visit's two requests, so the token is ended only after
        // they are answered.
        waitFor("Anytime Day Single");
        walletLoaded(home);
        // The old token is kept to show later that a new one has been stored.
        String token = PrefsHelperFactory.getInstance().getAccessToken();
        // The token ends at the server (it expires); the next visit shows the kept list and reloads.
        new OkHttpClient().newCall(new Request.Builder().url("https://api.trainoperator.example/auth/" + token)
                .header("x-customer-token", token).delete().build()).execute();
        // Leaving for the dashboard and coming back makes the wallet load again with the ended
        // token.
        host.menu(home.getString(R.string.menu_your_dashboard));
        host.menu(home.getString(R.string.menu_ticket_wallet));
        walletLoaded(home);
        // The test expects a new access token in preferences, the list shown and no wallet error,
        // so the refused call must have been retried after a refresh.
        assertFalse(token.equals(PrefsHelperFactory.getInstance().getAccessToken()));
        assertTrue(texts().contains("Anytime Day Single"));
        assertFalse(texts().contains(home.getString(R.string.error_loading_ticket_wallet)));
    }

    @Test
    public void walletShowsItsErrorWhenTheServerRefuses() throws Exception {
        AppCompatActivity home = host.home();
        host.menu(home.getString(R.string.menu_ticket_wallet));
        // A fixed access token is set without a call to the auth endpoint, and the page is
        // reported finished with no wait for the login page first.
        siteSignsIn(42, "ct.42.0.refused", "rt-42-c8f1");
        pageFinished("https://tickets.example/in-app/login?appVersion=2.5#exit_success");
        // The wallet's error text must show, and no ticket from customer 42's list.
        waitFor(home.getString(R.string.error_loading_ticket_wallet));
        assertFalse(texts().contains("Anytime Day Single"));
    }

    @Test
    public void smartcardShowsTheCardsTicketsOrRegisters() throws Exception {
        AppCompatActivity home = walletSignedIn(42, "rt-42-c8f1");
        waitFor("Anytime Day Single");
        ((Spinner) home.getSupportActionBar().getCustomView()).setSelection(4);
        // Filter position 4 switches the wallet to a web page of the card's tickets instead of the
        // list.
        page("https://tickets.example/in-app/redirect/account/smartcard-tickets?appVersion=2.5");
    }

    @Test
    public void smartcardRegisterWhenTheCustomerHasNone() throws Exception {
        // The filter preference is set before sign-in, so the wallet opens straight at the
        // smartcard position.
        PrefsHelperFactory.getInstance().setTicketWalletFilterPosition(4);
        AppCompatActivity home = walletSignedIn(43, "rt-43-77b2");
        // Customer 43 has no card, so the register description shows.
        waitFor(home.getString(R.string.register_for_the_key_smartcard_desc));
        home.findViewById(R.id.register_smartcard_btn).performClick();
        page("https://tickets.example/in-app/register-smartcard?appVersion=2.5");
        // Cancelling on the register page with #exit_cancelled returns to the same register
        // description.
        pageFinished("https://tickets.example/in-app/register-smartcard?appVersion=2.5#exit_cancelled");
        waitFor(home.getString(R.string.register_for_the_key_smartcard_desc));
    }

    @Test
    public void smartcardShowsTheStatusOfACardNotActive() throws Exception {
        PrefsHelperFactory.getInstance().setTicketWalletFilterPosition(4);
        AppCompatActivity home = walletSignedIn(44, "rt-44-19e0");
        // Customer 44's card shows the hotlisted status, and the register button stays hidden.
        waitFor(home.getString(R.string.smartcard_status_hotlisted));
        assertFalse(home.findViewById(R.id.register_smartcard_btn).isShown());
    }

    @Test
    public void myAccountOpensLoginThenAccount() throws Exception {
        AppCompatActivity home = host.home();
        host.menu(home.getString(R.string.menu_my_account));
        page("https://account-portal.example/in-app/login?appVersion=2.5");
        // Account sign-in uses the same cookie as the wallet, with the account login page reported
        // finished.
        siteSignsIn(42, siteToken("rt-42-c8f1"), "rt-42-c8f1");
        pageFinished("https://account-portal.example/in-app/login?appVersion=2.5#exit_success");
        // After sign-in the account page loads; the second visit below goes straight there, with
        // no login page in between.
        page("https://account-portal.example/in-app/account?appVersion=2.5");
        host.menu(home.getString(R.string.menu_your_dashboard));
        host.menu(home.getString(R.string.menu_my_account));
        page("https://account-portal.example/in-app/account?appVersion=2.5");
    }

    @Test
    public void removeCookiesFromOverflowLogsOut() throws Exception {
        walletSignedIn(42, "rt-42-c8f1");
        waitFor("Anytime Day Single");
        // The overflow's remove-cookies action sends the wallet back to its login page and clears
        // the stored access token.
        host.action(R.id.action_remove_cookies);
        page("https://tickets.example/in-app/login?appVersion=2.5");
        assertNull(PrefsHelperFactory.getInstance().getAccessToken());
    }

    @Test
    public void trainTicketsFromMenu() throws Exception {
        AppCompatActivity home = host.home();
        host.menu(home.getString(R.string.menu_train_tickets));
        // The search page must be loaded and reported finished before bridge requests are sent to
        // its client.
        WebView web = page("https://tickets.example/in-app/search?appVersion=2.5");
        pageFinished("https://tickets.example/in-app/search?appVersion=2.5");
        assertEquals(View.VISIBLE, web.getVisibility());
        // A bridge request with a title query parameter sets the action bar title to its decoded
        // value, "Choose tickets".
        request("https://appbridge.example?title=Choose%20tickets");
        host.waitFor(() -> "Choose tickets".equals(String.valueOf(home.getSupportActionBar().getTitle())));

        host.action(R.id.action_checkout);
        // Checkout runs script in the page: the last loaded URL is a javascript: URL that opens
        // the basket modal.
        assertEquals("javascript:window.OTRL.appActions.openModal('BASKET')", shadowOf(web).getLastLoadedUrl());

        // PayPal through the Braintree stand-in: it answers unpaid, so the page is handed no payment.
        request("https://appbridge.example/paypal?clientToken=tok&amount=1250&callback=paid");
        // The stand-in's answer is handled on the main thread.
        host.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle());
        // The check reads the last loaded URL, which must not hold the payments callback.
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("OTRL.payments"));
        // Paid (by test code alone): the page's callback gets the nonce and device data.
        new PayPalResponseListener(BraintreeFragment.newInstance(home, "tok"), web, "paid").onPaymentMethodNonceCreated(new PaymentMethodNonce() {
            public String getNonce() { return "n1"; }
        });
        // The nonce is passed with empty device data and a null first argument.
        assertEquals("javascript:OTRL.payments.paid(null, {\"nonce\": \"n1\", \"deviceData\": {} })", shadowOf(web).getLastLoadedUrl());

        // A link with the open-external-link scheme is offered to the client as a navigation; a
        // dialog titled with the leaving-app string must then show.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "open-external-link://https://www.example.com/help");
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.dialog_leaving_app_title)));
    }

    @Test
    public void orderCompleteBackReopensTheSection() throws Exception {
        AppCompatActivity home = host.home();
        host.menu(home.getString(R.string.menu_train_tickets));
        WebView first = page("https://tickets.example/in-app/search?appVersion=2.5");
        // The order-complete request comes before back; the section then reopens in a new WebView,
        // not the first one, loaded at the search page.
        request("https://tickets.example/in-app/order-complete");
        home.onBackPressed();
        host.waitFor(() -> web() != null && web() != first);
        assertEquals("https://tickets.example/in-app/search?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
    }

    private JourneyResultsListViewFragment results(AppCompatActivity home) {
        // The helper picks London Euston, then Birmingham New Street, and waits until more than
        // two results are listed, so positions 0 and 1 exist.
        host.menu(home.getString(R.string.menu_journey_planner));
        host.pick("London", "London Euston");
        host.pick("Birmingham", "Birmingham New Street");
        host.waitFor(() -> host.content() instanceof JourneyResultsListViewFragment
                && ((JourneyResultsListViewFragment) host.content()).getListView().getAdapter().getCount() > 2);
        return (JourneyResultsListViewFragment) host.content();
    }

    @Test
    public void buyFromJourneyResults() throws Exception {
        AppCompatActivity home = host.home();
        results(home);
        home.findViewById(R.id.journey_result_header_buy_tickets).performClick();
        host.waitFor(() -> web() != null);
        String url = shadowOf(web()).getLastLoadedUrl();
        // Today's date is formatted as yyyy-MM-dd in the default time zone; only the prefix up to
        // the date and the fixed suffix are checked, not the part between them.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(url, url.startsWith("https://tickets.example/in-app/search/EUS/BHM/" + day));
        assertTrue(url, url.endsWith("//1/0/?via=&avoid=&smartcard=&appVersion=2.5"));
    }

    @Test
    public void buyFromJourneyDetail() throws Exception {
        AppCompatActivity home = host.home();
        JourneyResultsListViewFragment results = results(home);
        // The journey at position 1 is read before the click, so its data can build the expected
        // URL.
        Journey journey = (Journey) results.getListView().getAdapter().getItem(1);
        results.getListView().performItemClick(null, 1, 0);
        host.waitFor(() -> host.content() instanceof JourneyResultDetailParentFragment);
        home.findViewById(R.id.journey_result_detail_header_price_btn).performClick();
        page("https://tickets.example/in-app/search/EUS/BHM/" + TimeUtils.formatDateTime(journey.getTotalDuration())
                + "//1/0/?via=&avoid=&smartcard=&appVersion=2.5");
    }

    /** The page at this URL, once shown, fails to load (the web view's part). */
    private void pageFails(String url) {
        WebView web = page(url);
        // The failure is reported with code -2 and a name-resolution description for the same URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
    }

    @Test
    public void pageErrorsShowTheTextOfTheirPage() throws Exception {
        AppCompatActivity home = host.home();
        host.menu(home.getString(R.string.menu_train_tickets));
        // Each section shows its own error text: the booking engine one for tickets, the wallet
        // one for the wallet login, and the my-account one for the account page.
        pageFails("https://tickets.example/in-app/search?appVersion=2.5");
        waitFor(home.getString(R.string.error_loading_ticket_booking_engine));
        host.menu(home.getString(R.string.menu_ticket_wallet));
        pageFails("https://tickets.example/in-app/login?appVersion=2.5");
        waitFor(home.getString(R.string.error_loading_ticket_wallet));
        // The cookie is set before My Account opens, so the page that fails is the account page,
        // not its login.
        siteSignsIn(42, siteToken("rt-42-c8f1"), "rt-42-c8f1");
        host.menu(home.getString(R.string.menu_my_account));
        pageFails("https://account-portal.example/in-app/account?appVersion=2.5");
        waitFor(home.getString(R.string.error_loading_my_account));
    }

    @Test
    public void cancelledLoginShowsLoginRequiredThenLoginAgain() throws Exception {
        AppCompatActivity home = host.home();
        host.menu(home.getString(R.string.menu_ticket_wallet));
        // No separate wait for the login page is needed, because pageFinished waits for it before
        // reporting #exit_cancelled.
        pageFinished("https://tickets.example/in-app/login?appVersion=2.5#exit_cancelled");
        assertTrue(home.findViewById(R.id.login_required_container).isShown());
        home.findViewById(R.id.login).performClick();
        // The login tap hides the login-required panel, and the login page loads again.
        assertFalse(home.findViewById(R.id.login_required_container).isShown());
        page("https://tickets.example/in-app/login?appVersion=2.5");
    }

    @Test
    public void emptySeasonFilterBuysSeasonAndTicketDetailBooksTheRouteAgainByNlc() throws Exception {
        AppCompatActivity home = walletSignedIn(43, "rt-43-77b2");
        waitFor("Anytime Day Single");
        ((Spinner) home.getSupportActionBar().getCustomView()).setSelection(2);
        // Position 2 is a season filter that is empty for customer 43; its buy button opens the
        // season search page.
        waitFor(home.getString(R.string.you_do_not_have_any_season_tickets));
        home.findViewById(R.id.buy_train_ticket).performClick();
        page("https://tickets.example/in-app/redirect/search/season?appVersion=2.5");
        home.onBackPressed();
        // Back returns to the wallet's parent fragment, and the filter is then set to 0 so the
        // list shows again.
        host.waitFor(() -> !AppHost.fragments(home, TicketWalletParentFragment.class).isEmpty());
        ((Spinner) home.getSupportActionBar().getCustomView()).setSelection(0);
        waitFor("Anytime Day Single");
        ((RecyclerView) home.findViewById(R.id.ticket_list)).getChildAt(0).performClick();
        host.waitFor(() -> host.content() instanceof TicketDetailParentFragment);
        // The detail's newTicket action opens a search for the same route; the regex requires
        // numeric origin and destination codes, with any date part.
        host.action(R.id.newTicket);
        host.waitFor(() -> web() != null);
        String url = shadowOf(web()).getLastLoadedUrl();
        assertTrue(url, url.matches("https://tickets.example/in-app/search/1127/1398/.+//1/0/\\?via=&avoid=&smartcard=&appVersion=2.5"));
    }

    @Test
    public void cookieIsStoredOnceAndRemovedOnlyWhenStored() throws Exception {
        host.home();
        String cookie = "{%22customer%22:{%22id%22:42%2C%22accessToken%22:%22a1%22%2C%22refreshToken%22:%22r1%22}}";
        // With nothing stored, clearing reports false.
        assertFalse("nothing stored, nothing to remove", new RemoveCookieTask().clearSessionCookies());
        // A first store returns true and sets the user id to 42.
        assertTrue(new StoreCookieTask(cookie).storeCookie());
        assertEquals("42", PrefsHelperFactory.getInstance().getUserId());
        // A second store of the same cookie returns false, while one whose access token changes
        // from a1 to a2 returns true and stores a2.
        assertFalse("the same cookie again changes nothing", new StoreCookieTask(cookie).storeCookie());
        assertTrue("a new token is stored", new StoreCookieTask(cookie.replace("a1", "a2")).storeCookie());
        assertEquals("a2", PrefsHelperFactory.getInstance().getAccessToken());
        // Clearing now returns true, and the refresh token is gone with the rest.
        assertTrue(new RemoveCookieTask().clearSessionCookies());
        assertNull(PrefsHelperFactory.getInstance().getRefreshToken());
    }

    /** The page requests a URL (a bridge URL, say); the web view hands it to the app's client. */
    private void request(String url) {
        WebView web = web();
        // A minimal GET WebResourceRequest with no headers, not for the main frame; whatever
        // shouldInterceptRequest returns is ignored.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
    }

    @Test
    public void emptyWalletShowsItsEmptyText() throws Exception {
        walletSignedIn(44, "rt-44-19e0");
        // Customer 44 has no orders, so the wallet shows its empty text.
        host.waitFor(() -> AppHost.text(host.current().getWindow().getDecorView(), "You do not have any tickets.") != null);
    }
}
