/*
 * Checks the home activity's side menu, the analytics it sends, and two things that happen on
 * start: the overflow action that clears web cookies and the different-time-zone warning. One test
 * maps each menu label, read from the app's string resources, to the fragment it should open,
 * walks the menu's text views in screen order opening each one, and closes the leaving-app dialogs
 * along the way. Afterwards it reads the hits kept by the application's tracker. Both tests change
 * the JVM's default time zone, which restoreZone puts back after each.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.carpark.CarParkListFragment;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceParentFragment;
import com.fentarix.rail.android.ui.fragment.dashboard.DashboardParentFragment;
import com.fentarix.rail.android.ui.fragment.dialog.DifferentTimeZoneDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.ui.fragment.menu.MenuFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.MyAccountParentFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletParentFragment;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's menu reaches every section (with its analytics); the overflow's actions; the time-zone warning. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * The application whose string resources give the menu labels and whose default preferences
     * hold the last time-zone check.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is made, before the test changes the default, so restoreZone
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Restored after each test because TimeZone.setDefault changes the whole JVM, including
        // later test classes.
        TimeZone.setDefault(zone);
    }

    @Test
    public void menuReachesEverySection() {
        // London time keeps the time-zone warning from showing over the menu, as the other test's
        // last start shows.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        AppHost host = new AppHost();
        HomeActivity activity = (HomeActivity) host.home();
        // Journey planner and live trains both open StationsParentFragment, and both hand-off rows
        // expect the dialog fragment.
        Map<String, Class<? extends Fragment>> expected = new HashMap<>();
        expected.put(app.getString(R.string.menu_your_dashboard), DashboardParentFragment.class);
        expected.put(app.getString(R.string.menu_journey_planner), StationsParentFragment.class);
        expected.put(app.getString(R.string.menu_live_trains), StationsParentFragment.class);
        expected.put(app.getString(R.string.menu_train_tickets), OtrlWebViewFragment.class);
        expected.put(app.getString(R.string.menu_ticket_wallet), TicketWalletParentFragment.class);
        expected.put(app.getString(R.string.menu_my_account), MyAccountParentFragment.class);
        expected.put(app.getString(R.string.menu_car_park_tickets), CarParkListFragment.class);
        expected.put(app.getString(R.string.menu_customer_service), CustomerServiceParentFragment.class);
        expected.put(app.getString(R.string.menu_delay_repay), LeavingAppWarningDialogFragment.class);
        expected.put(app.getString(R.string.menu_door_to_door), LeavingAppWarningDialogFragment.class);
        // The rows in the menu's order, as a user goes down it.
        List<String> reached = new ArrayList<>();
        // views returns the menu's TextViews in screen order, so the rows are opened in the order
        // a user meets them.
        for (TextView row : AppHost.views(AppHost.fragments(activity, MenuFragment.class).get(0).getView(), TextView.class)) {
            String title = row.getText().toString();
            Class<? extends Fragment> type = expected.get(title);
            // Text in the menu that is not one of the ten labels is skipped.
            if (type == null) {
                continue;
            }
            host.menu(title);
            // The wait ends once a fragment of the expected class is anywhere in the activity, the
            // menu's children included.
            host.waitFor(() -> !AppHost.fragments(activity, type).isEmpty());
            if (type == LeavingAppWarningDialogFragment.class) {
                // The dialog is dismissed and its removal awaited, or the wait for the next
                // hand-off row would pass at once on the old dialog.
                AppHost.fragments(activity, LeavingAppWarningDialogFragment.class).get(0).dismiss();
                host.waitFor(() -> AppHost.fragments(activity, type).isEmpty());
            }
            reached.add(title);
        }
        // The map holds ten labels; reached counts each matching row, so this holds when the menu
        // shows each label once.
        assertEquals(new ArrayList<>(expected.keySet()).size(), reached.size());

        // The menu's analytics reach the tracker of the configured id (the sections', besides the menu's own "Open").
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : GAGApplication.getInstance().getTracker().sent) {
            // Every hit, not just the menu's, must carry the tracking id from the property
            // manager.
            assertEquals(PropertyManagerFactory.getPropertyManager().getTrackingId(), hit.get("&tid"));
            // Only Menu category hits are kept, minus the menu's own Open event.
            if ("Menu".equals(hit.get("&ec")) && !"Open".equals(hit.get("&ea"))) {
                events.add(hit.get("&ea"));
            }
        }
        // Eight events for ten rows, in the order they were sent.
        assertEquals("[OpenJourneyPlanner, OpenDeparturesAndArrivals, OpenBuyNow, OpenMyAccount, OpenCarParking, OpenDelayRepay, "
                + "OpenDoorToDoorJourneyPlanner, OpenCustomerService]", events.toString());
    }

    @Test
    public void overflowRemovesCookiesAndTimeZoneWarningShowsAtMostHourly() {
        // New York time makes the first start show the warning, checked just below.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // A cookie is set before start so the overflow action has something to remove.
        CookieManager.getInstance().setCookie("https://tickets.example", "session=1");
        AppHost host = new AppHost();
        HomeActivity activity = (HomeActivity) host.home();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DifferentTimeZoneDialogFragment.TAG));

        host.action(R.id.action_remove_cookies);
        // Cookie removal completes asynchronously, so runUntil polls until none remain, within its
        // limit of 10000.
        host.runUntil(() -> !CookieManager.getInstance().hasCookies(), 10000);

        // A second start soon after the first finds the check time stored then, so no warning is
        // shown.
        HomeActivity again = (HomeActivity) host.start(new Intent(app, HomeActivity.class));
        host.shows(DashboardParentFragment.class);
        assertNull("not twice within the hour", again.getSupportFragmentManager().findFragmentByTag(DifferentTimeZoneDialogFragment.TAG));
        // Backdating the stored check time by two hours, 2 × 3600000 ms, puts it past the hourly
        // limit, so the next start shows the warning again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_time_zone_check_time", System.currentTimeMillis() - 2 * 3600000L).commit();
        HomeActivity later = (HomeActivity) host.start(new Intent(app, HomeActivity.class));
        host.shows(DashboardParentFragment.class);
        assertNotNull(later.getSupportFragmentManager().findFragmentByTag(DifferentTimeZoneDialogFragment.TAG));

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        // With the stored time removed, only the zone can hold the warning back on this start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("last_time_zone_check_time").commit();
        HomeActivity london = (HomeActivity) host.start(new Intent(app, HomeActivity.class));
        host.shows(DashboardParentFragment.class);
        // Searches every fragment by type rather than by tag, so a warning added under any tag
        // would still fail the test.
        assertFalse(london.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DifferentTimeZoneDialogFragment));
    }
}
