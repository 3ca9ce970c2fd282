package com.fentarix.rail.android.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.paypal.PayPalResponseListener;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.ui.activity.BaseSlidingActivity;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationListFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.util.RemoveCookieTask;
import com.fentarix.rail.android.util.StoreCookieTask;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 28-32: tickets, wallet, smartcard, account and cookies from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketsTest {

    private AppHost host;

    private AppCompatActivity home() throws Exception {
        host = new AppHost();
        return host.home();
    }

    /** Taps the menu row with this title. */
    private void menu(AppCompatActivity home, int title) {
        String text = home.getString(title);
        host.runUntil(() -> row(home.getWindow().getDecorView(), text) != null, 10000);
        row(home.getWindow().getDecorView(), text).performClick();
        host.run(1000);
    }

    private static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web view on show (the last one laid out in the window). */
    private WebView web() {
        WebView[] found = new WebView[1];
        find(host.current().getWindow().getDecorView(), found);
        return found[0];
    }

    private static void find(View view, WebView[] found) {
        if (view instanceof WebView && view.getParent() != null && ((View) view.getParent()).isShown()) {
            found[0] = (WebView) view;
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                find(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The page the web view shows finishes loading (the web page's part). */
    private void pageFinished(String url) {
        WebView web = web();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        host.run(500);
    }

    /** The site signs the customer in: its Customer-Token cookie, as the site sets it. */
    private static void siteSignsIn(int id, String accessToken, String refreshToken) {
        CookieManager.getInstance().setCookie("https://tab.example", "Customer-Token={%22customer%22:{%22id%22:" + id
                + "%2C%22accessToken%22:%22" + accessToken + "%22%2C%22refreshToken%22:%22" + refreshToken + "%22}}");
    }

    /** The token the site holds for a signed-in customer (it signs in at the operator's API). */
    private static String siteToken(String refreshToken) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url("https://api.trainoperator.example/auth/refresh")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"refreshToken\":\"" + refreshToken + "\"}"))
                .build()).execute().body().string();
        return body.replaceAll(".*\"customerToken\":\"([^\"]*)\".*", "$1");
    }

    private String texts() {
        return String.join("\n", AppHost.visibleTexts(host.current().getWindow().getDecorView()));
    }

    /** Opens the wallet from the menu and signs in on its login page, as the site does. */
    private AppCompatActivity walletSignedIn(int id, String refreshToken) throws Exception {
        AppCompatActivity home = home();
        menu(home, R.string.menu_ticket_wallet);
        assertEquals("https://tickets.example/in-app/login?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
        siteSignsIn(id, siteToken(refreshToken), refreshToken);
        pageFinished("https://tickets.example/in-app/login?appVersion=2.5#exit_success");
        return home;
    }

    private void waitFor(String text) {
        try {
            host.runUntil(() -> texts().contains(text), 15000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts());
        }
    }

    @Test
    public void walletListsTheCustomersOrdersFiltersAndOpensDetail() throws Exception {
        AppCompatActivity home = walletSignedIn(42, "rt-42-c8f1");
        waitFor("Anytime Day Single");
        assertEquals(PrefsHelperFactory.getInstance().getUserId(), "42");
        assertTrue(texts().contains("7 Day Season"));
        assertFalse("a past ticket is not valid", texts().contains("Off-Peak Single"));

        Spinner filter = (Spinner) home.getSupportActionBar().getCustomView();
        filter.setSelection(3);
        host.run(1000);
        assertEquals(3, PrefsHelperFactory.getInstance().getTicketWalletFilterPosition());
        waitFor("Off-Peak Single");
        assertFalse(texts().contains("Anytime Day Single"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
        // The user pulls the list down.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        host.run(3000);
        assertFalse(swipe.isRefreshing());
        assertTrue(texts().contains("Off-Peak Single"));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.ticket_list);
        list.getChildAt(0).performClick();
        host.run(1000);
        host.capture(new File("target/tickets"), "29-detail");
        assertTrue(texts(), texts().contains(home.getString(R.string.fulfilment_method_nine, "Royal Mail")));
    }

    @Test
    public void walletRefreshesAnExpiredTokenAndRetries() throws Exception {
        AppCompatActivity home = walletSignedIn(42, "rt-42-c8f1");
        waitFor("Anytime Day Single");
        String token = PrefsHelperFactory.getInstance().getAccessToken();
        // The token ends at the server (it expires); the next visit shows the kept list and reloads.
        new OkHttpClient().newCall(new Request.Builder().url("https://api.trainoperator.example/auth/" + token)
                .header("x-customer-token", token).delete().build()).execute();
        menu(home, R.string.menu_your_dashboard);
        menu(home, R.string.menu_ticket_wallet);
        host.runUntil(() -> !token.equals(PrefsHelperFactory.getInstance().getAccessToken()), 15000);
        host.run(2000);
        assertTrue(texts().contains("Anytime Day Single"));
        assertFalse(texts().contains(home.getString(R.string.error_loading_ticket_wallet)));
    }

    @Test
    public void walletShowsItsErrorWhenTheServerRefuses() throws Exception {
        AppCompatActivity home = home();
        menu(home, R.string.menu_ticket_wallet);
        siteSignsIn(42, "ct.42.0.refused", "rt-42-c8f1");
        pageFinished("https://tickets.example/in-app/login?appVersion=2.5#exit_success");
        waitFor(home.getString(R.string.error_loading_ticket_wallet));
        assertFalse(texts().contains("Anytime Day Single"));
    }

    @Test
    public void smartcardShowsTheCardsTicketsOrRegisters() throws Exception {
        AppCompatActivity home = walletSignedIn(42, "rt-42-c8f1");
        waitFor("Anytime Day Single");
        ((Spinner) home.getSupportActionBar().getCustomView()).setSelection(4);
        host.runUntil(() -> web() != null, 15000);
        assertEquals("https://tickets.example/in-app/redirect/account/smartcard-tickets?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void smartcardRegisterWhenTheCustomerHasNone() throws Exception {
        PrefsHelperFactory.getInstance().setTicketWalletFilterPosition(4);
        AppCompatActivity home = walletSignedIn(43, "rt-43-77b2");
        waitFor(home.getString(R.string.register_for_the_key_smartcard_desc));
        home.findViewById(R.id.register_smartcard_btn).performClick();
        host.run(1000);
        assertEquals("https://tickets.example/in-app/register-smartcard?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
        pageFinished("https://tickets.example/in-app/register-smartcard?appVersion=2.5#exit_cancelled");
        waitFor(home.getString(R.string.register_for_the_key_smartcard_desc));
    }

    @Test
    public void smartcardShowsTheStatusOfACardNotActive() throws Exception {
        PrefsHelperFactory.getInstance().setTicketWalletFilterPosition(4);
        AppCompatActivity home = walletSignedIn(44, "rt-44-19e0");
        waitFor(home.getString(R.string.smartcard_status_hotlisted));
        assertFalse(home.findViewById(R.id.register_smartcard_btn).isShown());
    }

    @Test
    public void myAccountOpensLoginThenAccount() throws Exception {
        AppCompatActivity home = home();
        menu(home, R.string.menu_my_account);
        assertEquals("https://account-portal.example/in-app/login?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
        siteSignsIn(42, siteToken("rt-42-c8f1"), "rt-42-c8f1");
        pageFinished("https://account-portal.example/in-app/login?appVersion=2.5#exit_success");
        assertEquals("https://account-portal.example/in-app/account?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
        menu(home, R.string.menu_your_dashboard);
        menu(home, R.string.menu_my_account);
        assertEquals("https://account-portal.example/in-app/account?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void removeCookiesFromOverflowLogsOut() throws Exception {
        AppCompatActivity home = walletSignedIn(42, "rt-42-c8f1");
        waitFor("Anytime Day Single");
        overflow(home, R.id.action_remove_cookies);
        host.run(2000);
        assertNull(PrefsHelperFactory.getInstance().getAccessToken());
        assertEquals("https://tickets.example/in-app/login?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void trainTicketsFromMenu() throws Exception {
        AppCompatActivity home = home();
        menu(home, R.string.menu_train_tickets);
        WebView web = web();
        assertEquals("https://tickets.example/in-app/search?appVersion=2.5", shadowOf(web).getLastLoadedUrl());
        pageFinished("https://tickets.example/in-app/search?appVersion=2.5");
        assertEquals(View.VISIBLE, web.getVisibility());
        request("https://appbridge.example?title=Choose%20tickets");
        assertEquals("Choose tickets", home.getSupportActionBar().getTitle());

        overflow(home, R.id.action_checkout);
        assertEquals("javascript:window.OTRL.appActions.openModal('BASKET')", shadowOf(web).getLastLoadedUrl());

        // PayPal through the Braintree stand-in: it answers unpaid, so the page is handed no payment.
        request("https://appbridge.example/paypal?clientToken=tok&amount=1250&callback=paid");
        host.run(500);
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("OTRL.payments"));
        // Paid (by test code alone): the page's callback gets the nonce and device data.
        new PayPalResponseListener(BraintreeFragment.newInstance(home, "tok"), web, "paid").onPaymentMethodNonceCreated(new PaymentMethodNonce() {
            public String getNonce() { return "n1"; }
        });
        assertEquals("javascript:OTRL.payments.paid(null, {\"nonce\": \"n1\", \"deviceData\": {} })", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "open-external-link://https://www.example.com/help");
        host.run(500);
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.dialog_leaving_app_title)));
    }

    @Test
    public void orderCompleteBackReopensTheSection() throws Exception {
        AppCompatActivity home = home();
        menu(home, R.string.menu_train_tickets);
        WebView first = web();
        request("https://tickets.example/in-app/order-complete");
        home.onBackPressed();
        host.run(1500);
        assertNotSame(first, web());
        assertEquals("https://tickets.example/in-app/search?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
    }

    private Fragment content() {
        return ((BaseSlidingActivity) host.current()).getCurrentFragment();
    }

    /** Picks a station in the journey planner's search tab. */
    private void pick(String name) {
        StationsParentFragment picker = (StationsParentFragment) content();
        ((ViewPager) picker.getView().findViewById(R.id.view_pager)).setCurrentItem(3, false);
        host.run(300);
        StationListFragment search = null;
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            if (f instanceof StationListFragment && f.getUserVisibleHint()) {
                search = (StationListFragment) f;
            }
        }
        ((EditText) search.getView().findViewById(R.id.search_view_et)).setText(name.split(" ")[0]);
        ListView list = search.getListView();
        host.runUntil(() -> list.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.station_title)).getText().toString())) {
                list.performItemClick(null, i, 0);
                host.runUntil(() -> content() != picker, 5000);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private JourneyResultsListViewFragment results(AppCompatActivity home) {
        menu(home, R.string.menu_journey_planner);
        pick("London Euston");
        pick("Birmingham New Street");
        host.runUntil(() -> content() instanceof JourneyResultsListViewFragment
                && ((JourneyResultsListViewFragment) content()).getListView().getAdapter().getCount() > 2, 15000);
        return (JourneyResultsListViewFragment) content();
    }

    @Test
    public void buyFromJourneyResults() throws Exception {
        AppCompatActivity home = home();
        results(home);
        home.findViewById(R.id.journey_result_header_buy_tickets).performClick();
        host.run(1000);
        String url = shadowOf(web()).getLastLoadedUrl();
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(url, url.startsWith("https://tickets.example/in-app/search/EUS/BHM/" + day));
        assertTrue(url, url.endsWith("//1/0/?via=&avoid=&smartcard=&appVersion=2.5"));
    }

    @Test
    public void buyFromJourneyDetail() throws Exception {
        AppCompatActivity home = home();
        JourneyResultsListViewFragment results = results(home);
        Journey journey = (Journey) results.getListView().getAdapter().getItem(1);
        results.getListView().performItemClick(null, 1, 0);
        host.runUntil(() -> content() instanceof JourneyResultDetailParentFragment, 5000);
        home.findViewById(R.id.journey_result_detail_header_price_btn).performClick();
        host.run(1000);
        assertEquals("https://tickets.example/in-app/search/EUS/BHM/" + TimeUtils.formatDateTime(journey.getTotalDuration())
                + "//1/0/?via=&avoid=&smartcard=&appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
    }

    /** The page fails to load (the web view's part). */
    private void pageFails(String url) {
        WebView web = web();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        host.run(500);
    }

    @Test
    public void pageErrorsShowTheTextOfTheirPage() throws Exception {
        AppCompatActivity home = home();
        menu(home, R.string.menu_train_tickets);
        pageFails("https://tickets.example/in-app/search?appVersion=2.5");
        waitFor(home.getString(R.string.error_loading_ticket_booking_engine));
        menu(home, R.string.menu_ticket_wallet);
        pageFails("https://tickets.example/in-app/login?appVersion=2.5");
        waitFor(home.getString(R.string.error_loading_ticket_wallet));
        siteSignsIn(42, siteToken("rt-42-c8f1"), "rt-42-c8f1");
        menu(home, R.string.menu_my_account);
        pageFails("https://account-portal.example/in-app/account?appVersion=2.5");
        waitFor(home.getString(R.string.error_loading_my_account));
    }

    @Test
    public void cancelledLoginShowsLoginRequiredThenLoginAgain() throws Exception {
        AppCompatActivity home = home();
        menu(home, R.string.menu_ticket_wallet);
        pageFinished("https://tickets.example/in-app/login?appVersion=2.5#exit_cancelled");
        assertTrue(home.findViewById(R.id.login_required_container).isShown());
        home.findViewById(R.id.login).performClick();
        host.run(1000);
        assertFalse(home.findViewById(R.id.login_required_container).isShown());
        assertEquals("https://tickets.example/in-app/login?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void emptySeasonFilterBuysSeasonAndTicketDetailBooksTheRouteAgainByNlc() throws Exception {
        AppCompatActivity home = walletSignedIn(43, "rt-43-77b2");
        waitFor("Anytime Day Single");
        ((Spinner) home.getSupportActionBar().getCustomView()).setSelection(2);
        waitFor(home.getString(R.string.you_do_not_have_any_season_tickets));
        home.findViewById(R.id.buy_train_ticket).performClick();
        host.run(1000);
        assertEquals("https://tickets.example/in-app/redirect/search/season?appVersion=2.5", shadowOf(web()).getLastLoadedUrl());
        home.onBackPressed();
        host.run(1000);
        ((Spinner) home.getSupportActionBar().getCustomView()).setSelection(0);
        waitFor("Anytime Day Single");
        ((RecyclerView) home.findViewById(R.id.ticket_list)).getChildAt(0).performClick();
        host.run(1000);
        overflow(home, R.id.newTicket);
        String url = shadowOf(web()).getLastLoadedUrl();
        assertTrue(url, url.matches("https://tickets.example/in-app/search/1127/1398/.+//1/0/\\?via=&avoid=&smartcard=&appVersion=2.5"));
    }

    @Test
    public void cookieIsStoredOnceAndRemovedOnlyWhenStored() throws Exception {
        home();
        String cookie = "{%22customer%22:{%22id%22:42%2C%22accessToken%22:%22a1%22%2C%22refreshToken%22:%22r1%22}}";
        assertFalse("nothing stored, nothing to remove", new RemoveCookieTask().clearSessionCookies());
        assertTrue(new StoreCookieTask(cookie).storeCookie());
        assertEquals("42", PrefsHelperFactory.getInstance().getUserId());
        assertFalse("the same cookie again changes nothing", new StoreCookieTask(cookie).storeCookie());
        assertTrue("a new token is stored", new StoreCookieTask(cookie.replace("a1", "a2")).storeCookie());
        assertEquals("a2", PrefsHelperFactory.getInstance().getAccessToken());
        assertTrue(new RemoveCookieTask().clearSessionCookies());
        assertNull(PrefsHelperFactory.getInstance().getRefreshToken());
    }

    /** Picks an item of the action bar's menu, as built by the activity and its fragments. */
    private void overflow(AppCompatActivity home, int id) {
        RoboMenu menu = new RoboMenu(home);
        home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        home.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        host.run(500);
    }

    /** The page requests a URL (a bridge URL, say); the web view hands it to the app's client. */
    private void request(String url) {
        WebView web = web();
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
        host.run(500);
    }

    @Test
    public void emptyWalletShowsItsEmptyText() throws Exception {
        walletSignedIn(44, "rt-44-19e0");
        host.waitFor(() -> AppHost.text(host.current().getWindow().getDecorView(), "You do not have any tickets.") != null);
    }
}
