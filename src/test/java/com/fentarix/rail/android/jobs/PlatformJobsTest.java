/*
 * Covers platform hooks the app answers. These are a boot broadcast after every alarm is
 * cancelled, location fixes relayed onto the Otto bus, the global error banner reacting to
 * connectivity broadcasts and bus errors, and a database upgrade from an older schema. Each test
 * first brings the app to its home screen through AppHost. It then changes device or file state by
 * hand and waits for the app's visible or stored reaction.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.app.events.LocationChangedEvent;
import com.fentarix.rail.android.app.location.LocationHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyDatabase;
import com.fentarix.rail.android.util.BusProvider;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Alarms re-armed after a reboot, an older database upgraded, location on the bus, the connectivity banner. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootCompletedArmsPollingAndStationAlarmsAgain() {
        AppHost host = new AppHost();
        host.home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Every alarm armed by the home start is cancelled first, so whatever is armed afterwards
        // comes from the boot receiver alone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The wait only needs three alarms; the sorted comparison below then pins the exact set to
        // two polling alarms and one repeating station update, so a fourth alarm fails the test.
        host.waitFor(() -> alarms.getScheduledAlarms().size() >= 3);
        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        // A null comparator sorts the actions in natural String order, so the comparison does not
        // depend on the order in which the alarms were armed.
        actions.sort(null);
        assertEquals("[INTENT_ACTION_POLLING, INTENT_ACTION_POLLING, com.fentarix.rail.android.app.receivers.REPEATING_STATION_UPDATE]", actions.toString());
    }

    @Test
    public void lastAndUpdatedLocationsArePostedOnTheBus() {
        AppHost host = new AppHost();
        host.home();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled and given a last known fix before connect, because the
        // first event awaited is that stored fix, not a new one.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location euston = new Location(LocationManager.NETWORK_PROVIDER);
        euston.setLatitude(51.5282);
        euston.setLongitude(-0.1337);
        euston.setTime(1000);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, euston);
        List<Location> seen = new ArrayList<>();
        // The anonymous subscriber collects every LocationChangedEvent; Otto finds its handler by
        // the @Subscribe annotation and the parameter type.
        Object subscriber = new Object() {
            @Subscribe
            public void on(LocationChangedEvent event) {
                seen.add(event.location);
            }
        };
        BusProvider.getInstance().getBus().register(subscriber);
        LocationHelper.getInstance().connect();
        host.runUntil(() -> seen.contains(euston), 5000);

        Location watford = new Location(LocationManager.NETWORK_PROVIDER);
        watford.setLatitude(51.6636);
        watford.setLongitude(-0.3963);
        watford.setTime(2000);
        shadowOf(manager).simulateLocation(watford);
        // The second fix must come after at least one earlier event and is matched by the latitude
        // of the last event, so a repeat of the first fix cannot pass.
        host.runUntil(() -> seen.size() > 1 && seen.get(seen.size() - 1).getLatitude() == 51.6636, 5000);
    }

    /** The device goes off or back on line; the broadcast is delivered. */
    private static void network(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        // Both the detailed state and the state follow the connected flag; the type is always
        // Wi-Fi with subtype 0 and the network is marked available either way.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // The info is made active before the broadcast is sent, so a receiver that asks
        // ConnectivityManager and one that reads EXTRA_NETWORK_INFO see the same state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Idling the main looper runs the receivers queued by sendBroadcast before this helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerShowsOfflineHidesWhenBackAndShowsGenericErrors() {
        AppHost host = new AppHost();
        host.home();
        // The banner view is looked up once and kept; every check below reads its height,
        // translation and text.
        TextView banner = (TextView) host.current().findViewById(R.id.global_error_view);
        network(false);
        // The banner's slide ends in place, once laid out.
        host.waitFor(() -> banner.getHeight() > 0 && banner.getTranslationY() == 0f);
        assertEquals(app.getString(R.string.no_internet_connection), banner.getText().toString());
        assertEquals(0f, banner.getTranslationY(), 0.1f);

        network(true);
        // Going back on line slides the banner up by its own height; for example, a 48 px banner
        // ends at a translation of -48.
        host.waitFor(() -> banner.getTranslationY() == -banner.getHeight());
        assertTrue("moved out of sight", banner.getTranslationY() < 0 || banner.getHeight() == 0);
        // Out of sight on screen too: nothing of it is drawn, and the toolbar's title shows.
        host.waitFor(() -> !banner.getGlobalVisibleRect(new Rect()));
        assertTrue(AppHost.text(host.current().findViewById(R.id.toolbar), "Dashboard") != null);

        // A GenericErrorEvent posted on the bus brings the banner back with the event's message,
        // with no change in connectivity.
        BusProvider.getInstance().getBus().post(new GenericErrorEvent("Something went wrong"));
        host.waitFor(() -> banner.getTranslationY() == 0f);
        assertEquals("Something went wrong", banner.getText().toString());
    }

    @Test
    public void olderDatabaseIsUpgradedKeepingSavedStations() {
        new AppHost().home();
        // The app's database is closed before the file is edited directly, so the edits below go
        // through a connection of their own.
        JourneyDatabase.getInstance(app).close();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("journey.db").getPath(), null, 0);
        // These statements rebuild an older layout: the stations table and its address column get
        // their former names, facilities become a comma list of KEY:flag pairs, BHM is saved with
        // 42, and three newer columns are dropped.
        old.execSQL("ALTER TABLE otrl_stations RENAME TO nre_stations");
        old.execSQL("ALTER TABLE nre_stations RENAME COLUMN address TO address_lines");
        old.execSQL("UPDATE nre_stations SET facilities = 'WAITING_ROOM:true,TROLLEYS:false'");
        old.execSQL("UPDATE nre_stations SET saved_timestamp = 42 WHERE crs = 'BHM'");
        old.execSQL("ALTER TABLE rainbow_board_route DROP COLUMN visibility");
        old.execSQL("ALTER TABLE car_park DROP COLUMN total_capacity");
        old.execSQL("ALTER TABLE car_park DROP COLUMN disabled_total_capacity");
        // The stored version is set to 1900, lower than the 2304 asserted below, so that the next
        // open through the app runs its upgrade.
        old.setVersion(1900);
        old.close();

        // The first provider query reopens the database. BHM must still be saved, and its
        // facilities must read WaitingRoom: of WAITING_ROOM:true and TROLLEYS:false, only the true
        // entry remains, in the new naming.
        try (Cursor c = app.getContentResolver().query(JourneyContract.Stations.savedUri, new String[]{"crs", "facilities"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("BHM/WaitingRoom", c.getString(0) + "/" + c.getString(1));
        }
        // Car park 7001 must come back named and with a capacity of 1200 even though
        // total_capacity was dropped, so the upgrade has to refill car park rows, not only add the
        // column.
        try (Cursor c = app.getContentResolver().query(JourneyContract.CarPark.buildIdUri("7001"), new String[]{"name", "total_capacity"}, null, null, null)) {
            assertTrue("car parks reloaded with their capacity", c.moveToFirst());
            assertEquals("Watford Junction/1200", c.getString(0) + "/" + c.getInt(1));
        }
        assertEquals(2304, JourneyDatabase.getInstance(app).getWritableDatabase().getVersion());
        // A last-update time of zero after the upgrade is the value the next start treats as
        // needing a station update.
        assertEquals("the next start updates the stations", 0, PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated());
    }
}
