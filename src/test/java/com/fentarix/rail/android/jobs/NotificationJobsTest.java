/*
 * Drives the notification polling path end to end under Robolectric. A station is saved, the two
 * polling alarms armed by the home start are found by their intent action, and the first one's
 * broadcast is sent by hand. The test then waits for a posted notification, checks that the
 * provider holds no unseen rows, fires the second alarm and expects no further notification.
 * Finally it replays the notification's content intent and checks that the list screen shows both
 * titles. Every step shares one AppHost and one NotificationManager, and each relies on the state
 * the step before left.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.NotificationsActivity;
import com.fentarix.rail.android.ui.fragment.notifications.NotificationsListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The AM/PM alarm fetches, stores and posts the notifications; a tap opens them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmPostsNotificationsOfSavedStationsAndTapOpensThem() {
        AppHost host = new AppHost();
        host.home();
        ContentValues saved = new ContentValues();
        saved.put("saved_timestamp", System.currentTimeMillis());
        // Giving BHM a saved timestamp makes it a saved station; the texts checked at the end
        // include one for Birmingham.
        app.getContentResolver().update(JourneyContract.Stations.buildCrsUri("BHM"), saved, null, null);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> polling = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only alarms whose saved intent carries the polling action count; other armed alarms,
            // such as the repeating station update, are skipped.
            if ("INTENT_ACTION_POLLING".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                polling.add(alarm);
            }
        }
        assertEquals("the AM and PM alarms are armed", 2, polling.size());
        // The broadcast is sent directly instead of waiting for the alarm's trigger time, so the
        // run starts at once.
        app.sendBroadcast(shadowOf(polling.get(0).operation).getSavedIntent());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 20000);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The selection "seen = 0" counts unseen rows; a count of zero means the run marked every
        // row it stored as seen.
        try (Cursor c = app.getContentResolver().query(JourneyContract.Notifications.contentUri, null, "seen = 0", null, null)) {
            assertEquals("every stored notification is marked seen", 0, c.getCount());
        }

        // The PM alarm finds nothing unseen: no second notification once its fetch is done and its wake lock released.
        PowerManager.WakeLock am = ShadowPowerManager.getLatestWakeLock();
        app.sendBroadcast(shadowOf(polling.get(1).operation).getSavedIntent());
        // The wait needs a lock that differs from the one saved before the broadcast and is no
        // longer held, so the AM run's released lock cannot end it early.
        host.waitFor(() -> ShadowPowerManager.getLatestWakeLock() != am && !ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // The content intent's saved intent is started through the host, as a tap on the
        // notification would start it.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        host.start(tap);
        // The wait needs three things in turn: the activity, its list fragment and at least one
        // laid-out row, before the texts are read.
        host.waitFor(() -> host.current() instanceof NotificationsActivity
                && !AppHost.fragments((FragmentActivity) host.current(), NotificationsListFragment.class).isEmpty()
                && AppHost.fragments((FragmentActivity) host.current(), NotificationsListFragment.class).get(0).getListView().getChildCount() > 0);
        List<String> texts = AppHost.visibleTexts(host.current().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Birmingham stations busy"));
        assertTrue(texts.toString(), texts.contains("Timetable change"));
    }
}
