package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.dialog.DifferentTimeZoneDialogFragment;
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

/** Job 4: home's menu reaches every section (with its analytics, job 47); the overflow's actions; the time-zone warning. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static AppHost home() {
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        AppHost host = new AppHost();
        host.launch();
        host.runUntil(() -> host.current() instanceof HomeActivity, 30000);
        host.run(500);
        return host;
    }

    private static void rows(View view, List<View> out) {
        if (view.getTag() instanceof Integer && view.hasOnClickListeners()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String title(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String title = title(((ViewGroup) view).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    private static Fragment find(FragmentActivity activity, String type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static Fragment find(FragmentManager manager, String type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = fragment == null ? null
                    : fragment.getClass().getSimpleName().equals(type) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void menuReachesEverySection() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        AppHost host = home();
        HomeActivity activity = (HomeActivity) host.current();
        Map<String, String> expected = new HashMap<>();
        expected.put(app.getString(R.string.menu_your_dashboard), "DashboardParentFragment");
        expected.put(app.getString(R.string.menu_journey_planner), "StationsParentFragment");
        expected.put(app.getString(R.string.menu_live_trains), "StationsParentFragment");
        expected.put(app.getString(R.string.menu_train_tickets), "OtrlWebViewFragment");
        expected.put(app.getString(R.string.menu_ticket_wallet), "TicketWalletParentFragment");
        expected.put(app.getString(R.string.menu_my_account), "MyAccountParentFragment");
        expected.put(app.getString(R.string.menu_car_park_tickets), "CarParkListFragment");
        expected.put(app.getString(R.string.menu_customer_service), "CustomerServiceParentFragment");
        expected.put(app.getString(R.string.menu_delay_repay), "LeavingAppWarningDialogFragment");
        expected.put(app.getString(R.string.menu_door_to_door), "LeavingAppWarningDialogFragment");
        List<View> rows = new ArrayList<>();
        rows(find(activity, "MenuFragment").getView(), rows);
        List<String> reached = new ArrayList<>();
        for (View row : rows) {
            String title = title(row);
            String type = expected.get(title);
            if (type == null) {
                continue;
            }
            row.performClick();
            host.runUntil(() -> find(activity, type) != null && find(activity, type).isResumed(), 10000);
            host.run(300);
            if (type.startsWith("Leaving")) {
                ((android.support.v4.app.DialogFragment) find(activity, type)).dismiss();
                host.run(300);
            }
            reached.add(title);
        }
        assertEquals(new ArrayList<>(expected.keySet()).size(), reached.size());

        // Job 47: the menu's analytics reach the tracker of the configured id.
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : GAGApplication.getInstance().getTracker().sent) {
            assertEquals(PropertyManagerFactory.getPropertyManager().getTrackingId(), hit.get("&tid"));
            if ("Menu".equals(hit.get("&ec"))) {
                events.add(hit.get("&ea"));
            }
        }
        assertEquals("[OpenJourneyPlanner, OpenDeparturesAndArrivals, OpenBuyNow, OpenMyAccount, OpenCarParking, OpenDelayRepay, "
                + "OpenDoorToDoorJourneyPlanner, OpenCustomerService]", events.toString());
    }

    @Test
    public void overflowRemovesCookiesAndTimeZoneWarningShowsAtMostHourly() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        CookieManager.getInstance().setCookie("https://tickets.example", "session=1");
        AppHost host = home();
        HomeActivity activity = (HomeActivity) host.current();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DifferentTimeZoneDialogFragment.TAG));

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_remove_cookies));
        host.runUntil(() -> !CookieManager.getInstance().hasCookies(), 10000);

        HomeActivity again = (HomeActivity) host.start(new Intent(app, HomeActivity.class));
        host.run(300);
        assertNull("not twice within the hour", again.getSupportFragmentManager().findFragmentByTag(DifferentTimeZoneDialogFragment.TAG));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_time_zone_check_time", System.currentTimeMillis() - 2 * 3600000L).commit();
        HomeActivity later = (HomeActivity) host.start(new Intent(app, HomeActivity.class));
        host.run(300);
        assertNotNull(later.getSupportFragmentManager().findFragmentByTag(DifferentTimeZoneDialogFragment.TAG));

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("last_time_zone_check_time").commit();
        HomeActivity london = (HomeActivity) host.start(new Intent(app, HomeActivity.class));
        host.run(300);
        assertFalse(london.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DifferentTimeZoneDialogFragment));
    }
}
