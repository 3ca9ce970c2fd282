/*
 * Checks the two ways out of the welcome flow. One test waits for the station update to record its
 * time, then clicks through the walkthrough until the call to action reads Done. It then expects
 * HomeActivity, the finished-welcome flag and fetched routes. The other test starts on a low
 * battery, skips at once and expects the prefetch fragment to take over. It then raises the
 * battery, fires the single-update retry by hand and expects home within the time bound.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.activity.WelcomeActivity;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomePreFetchFragment;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomeStartFragment;
import com.londonmidland.ontrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The walkthrough and Skip lead home once stations and routes are fetched. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walkthroughNextDoneGoesHomeWithStationsAndRoutes() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.runUntil(() -> host.current() instanceof WelcomeActivity, 30000);
        // Clicking on only after the station list is in keeps this test on the normal path; the
        // early skip is covered by the second test.
        host.runUntil(() -> PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated() > 0, 20000);
        host.current().findViewById(R.id.welcome_button).performClick();
        host.waitFor(() -> host.current().findViewById(R.id.cta_btn) != null && host.current().findViewById(R.id.cta_btn).isShown());
        // The same cta_btn is clicked twice: once when it first shows, and again after its text
        // turns to the Done string.
        host.current().findViewById(R.id.cta_btn).performClick();
        host.waitFor(() -> app.getString(R.string.done).equals(((TextView) host.current().findViewById(R.id.cta_btn)).getText().toString()));
        host.current().findViewById(R.id.cta_btn).performClick();
        host.runUntil(() -> host.current() instanceof HomeActivity, 30000);
        assertTrue(PrefsHelperFactory.getInstance().isWelcomeScreenFinished());
        // Rainbow board routes are counted with no selection, so any row at all passes.
        try (Cursor c = app.getContentResolver().query(JourneyContract.RainbowBoardRoute.contentUri, null, null, null, null)) {
            assertTrue("the routes were fetched", c.getCount() > 0);
        }
    }

    @Test
    public void skipBeforeStationsArriveWaitsOnPrefetchThenGoesHome() throws Exception {
        // A 10% battery on Wi-Fi is below the 15% that StationUpdateJobsTest shows being refused,
        // so the first start's update should arm a retry instead of running.
        StationUpdateJobsTest.device(10, ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        AppHost host = new AppHost();
        host.launch();
        host.runUntil(() -> host.current() instanceof WelcomeActivity, 30000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Waiting for three armed alarms makes sure the alarms exist before the skip; with fewer,
        // the loop below could find no single-update alarm to fire.
        host.runUntil(() -> alarms.getScheduledAlarms().size() == 3, 20000);
        FragmentActivity welcome = (FragmentActivity) host.current();
        welcome.findViewById(R.id.welcome_skip_text).performClick();
        // The wait ends when the start fragment has left the content frame or the activity is
        // finishing; the assert then requires the prefetch fragment in its place.
        host.waitFor(() -> welcome.isFinishing() || !(welcome.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WelcomeStartFragment));
        assertTrue(welcome.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WelcomePreFetchFragment);

        // The battery is charged and the retry alarm goes off.
        StationUpdateJobsTest.device(80, ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The single-update action is matched by its suffix, and fireAlarm delivers it at once
            // instead of after its retry delay.
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("SINGLE_STATION_UPDATE")) {
                alarms.fireAlarm(alarm);
            }
        }
        // Wall-clock time is taken after the alarm fires, so only the prefetch's wait for the new
        // data is measured against the 15 s bound.
        long start = System.currentTimeMillis();
        host.runUntil(() -> host.current() instanceof HomeActivity, 30000);
        assertTrue("the prefetch ends once the data are in, well before its 20 s sweep", System.currentTimeMillis() - start < 15000);
    }
}
