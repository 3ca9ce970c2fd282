/*
 * Checks the station update service from the outside: on the first start, when forced from home,
 * and when a scheduled single update is refused. The device helper sets battery, network and
 * mobile type; alarm finds an armed alarm by its action; name reads a station's name and saved
 * time. Every expectation is read from observable results: the last-updated preference, the
 * repeating and retry alarms, and station rows in the provider. OnboardingJobTest reuses the
 * device helper.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.services.StationUpdateService;
import com.londonmidland.ontrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The station list update from the first start, the home overflow and its rules. */
@RunWith(RobolectricTestRunner.class)
public class StationUpdateJobsTest {

    /**
     * These are the intent actions of the one-off and the repeating station update alarms,
     * compared with each armed alarm's saved intent.
     */
    private static final String SINGLE = "com.fentarix.rail.android.app.receivers.SINGLE_STATION_UPDATE";
    private static final String REPEATING = "com.fentarix.rail.android.app.receivers.REPEATING_STATION_UPDATE";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's part: the battery level and the network the device reports. */
    static void device(int battery, int networkType, int mobileType) {
        Application app = RuntimeEnvironment.getApplication();
        // The battery broadcast is sticky, so a receiver registered later still gets it; with a
        // scale of 100 the level reads as a percentage, so 15 means 15%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, battery).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The network is always reported as connected; only its type changes between calls.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(mobileType);
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        // Returns the first armed alarm whose saved intent has exactly this action, or null when
        // none has it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private String name(String crs) {
        try (Cursor c = app.getContentResolver().query(JourneyContract.Stations.buildCrsUri(crs), new String[]{"name", "saved_timestamp"}, null, null, null)) {
            // The result has the form "name/saved_timestamp". A station never saved reads as
            // "London Euston/0" in these tests, and an unknown CRS gives null.
            return c.moveToFirst() ? c.getString(0) + "/" + c.getLong(1) : null;
        }
    }

    @Test
    public void firstStartInstallsDatabaseUpdatesStationsAndArmsTheRepeat() {
        device(80, ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        AppHost host = new AppHost();
        host.launch();
        // The update records its time, then arms the repeat.
        host.runUntil(() -> PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated() > 0 && alarm(REPEATING) != null, 30000);
        assertTrue(app.getDatabasePath("journey.db").exists());
        assertEquals("London Euston/0", name("EUS"));
        ShadowAlarmManager.ScheduledAlarm repeat = alarm(REPEATING);
        assertNotNull("the repeating update is armed", repeat);
        // The repeat is due exactly one UPDATE_INTERVAL after the recorded update time, so the
        // expected trigger is worked out from the stored preference, not from the clock.
        assertEquals(PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated() + StationUpdateService.UPDATE_INTERVAL, repeat.triggerAtTime);
    }

    @Test
    public void forcedUpdateFromHomeReplacesStationsKeepingSavedOnes() {
        AppHost host = new AppHost();
        host.home();
        // A 5% battery on EDGE is refused for a scheduled update in the cases below, so this test
        // shows that the forced update runs anyway.
        device(5, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        ContentValues values = new ContentValues();
        values.put("name", "Old name");
        values.put("saved_timestamp", 42L);
        // Both EUS and BHM are renamed and BHM is also saved at 42; the values are reused without
        // saved_timestamp for EUS, so EUS stays unsaved.
        app.getContentResolver().update(JourneyContract.Stations.buildCrsUri("BHM"), values, null, null);
        values.remove("saved_timestamp");
        app.getContentResolver().update(JourneyContract.Stations.buildCrsUri("EUS"), values, null, null);

        host.action(R.id.action_update_stations);
        // The update is done once EUS has its name back; BHM must then also have its name back and
        // still carry saved_timestamp 42.
        host.runUntil(() -> "London Euston/0".equals(name("EUS")), 20000);
        assertEquals("London Euston/0", name("EUS"));
        assertEquals("Birmingham New Street/42", name("BHM"));
    }

    @Test
    public void refusedUpdatesRetryWithDoublingDelay() {
        AppHost host = new AppHost();
        // The first start's update ends before the rules are tried.
        host.waitFor(() -> PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated() > 0 && alarm(REPEATING) != null);
        // Resetting the time to zero lets the loop tell an update that ran (time above zero) apart
        // from one that was refused.
        PrefsHelperFactory.getInstance().setStationDatabaseLastUpdated(0);
        // Reading the table: 15% on Wi-Fi is refused for its battery, 80% on EDGE is refused for
        // its network, and 16% on UMTS passes, so the battery bound lies between 15 and 16.
        long[][] cases = {
                // battery, network, mobile type, retry scheduled (1) or update made (0)
                {15, ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN, 1},
                {80, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 1},
                {16, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 0},
        };
        for (long[] c : cases) {
            device((int) c[0], (int) c[1], (int) c[2]);
            long before = System.currentTimeMillis();
            // Each broadcast carries a 4000 ms retry delay; a refusal must arm the next retry with
            // the delay doubled to 8000, due at least 8000 ms after the send.
            app.sendBroadcast(new Intent(SINGLE).putExtra("retry_delay", 4000L));
            host.runUntil(() -> alarm(SINGLE) != null || PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated() > 0, 20000);
            ShadowAlarmManager.ScheduledAlarm retry = alarm(SINGLE);
            assertEquals(java.util.Arrays.toString(c), c[3] == 1, retry != null);
            // The retry is cancelled once checked, so the next case's lookup cannot find this one.
            if (retry != null) {
                assertEquals(8000L, shadowOf(retry.operation).getSavedIntent().getLongExtra("retry_delay", 0));
                assertTrue(retry.triggerAtTime >= before + 8000);
                ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(retry.operation);
            }
        }
        // Only the last case may update, so a non-zero time here is its mark.
        assertNotEquals(0, PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated());
    }
}
