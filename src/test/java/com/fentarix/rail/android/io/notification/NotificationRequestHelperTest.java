package com.fentarix.rail.android.io.notification;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.fentarix.rail.android.io.provider.JourneyContract;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 41: the notification alarm's fetch stores the notifications for the given stations and reports it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRequestHelperTest {

    @Test
    public void fetchStoresTheNotificationsAndReportsLoaded() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] loaded = { false };
        new NotificationRequestHelper(new INotificationsCallback() {
            public void onNotificationsLoaded() {
                loaded[0] = true;
                done.countDown();
            }

            public void onNotificationsError() {
                done.countDown();
            }
        }).fetchNotifications(new String[] { "BHM", "EUS" });

        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(loaded[0]);
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                JourneyContract.Notifications.contentUri, new String[] { "title" }, "title = ?",
                new String[] { "Timetable change" }, null);
        assertTrue(cursor.moveToFirst());
        cursor.close();
    }
}
