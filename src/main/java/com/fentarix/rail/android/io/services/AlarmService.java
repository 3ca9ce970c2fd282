/*
 * Handles a wakeful alarm intent by fetching notifications for the stored ids, then posting one
 * grouped system notification for the unseen ones whose start time has passed. onHandleIntent
 * starts the request through NotificationRequestHelper and blocks its worker thread on a latch
 * until one of the callbacks counts it down. It then releases the wake lock held through
 * AlarmReceiver and cancels the helper. showNotifications reads the matching rows from the content
 * provider, builds an inbox-style notification with one line per title, marks those rows seen and
 * posts it.
 */
package com.fentarix.rail.android.io.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.BaseColumns;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.receivers.AlarmReceiver;
import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.io.model.imaginet.NotificationHelper;
import com.fentarix.rail.android.io.notification.INotificationsCallback;
import com.fentarix.rail.android.io.notification.NotificationRequestHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.StartActivity;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class AlarmService extends IntentService {

    private static final Random random = new Random(System.currentTimeMillis());

    private NotificationRequestHelper requestHelper;

    private Intent intent;

    /**
     * This is assigned on the worker thread and counted down inside the request callbacks;
     * volatile makes each new latch visible to whichever thread runs them.
     */
    private volatile CountDownLatch latch;

    public AlarmService() {
        super(IntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.intent = intent;
        // A fresh latch is made for each intent, before the request starts, so a callback that
        // fires early still finds it.
        latch = new CountDownLatch(1);

        requestNotifications();

        // Block until the request callback reports success or failure
        try {
            latch.await();
        } catch (InterruptedException e) {
            QLog.stackTraceToString(e);
        } finally {
            // This runs in finally, so the wake lock taken for this intent is released even after
            // an interruption.
            AlarmReceiver.completeWakefulIntent(this.intent);

            if (requestHelper != null) {
                requestHelper.cancel();
            }
        }
    }

    public void requestNotifications() {
        QLog.logInfo("requesting notifications");

        // An earlier helper is cancelled before the field is replaced, so only one request is held
        // at a time.
        if (requestHelper != null) {
            requestHelper.cancel();
        }

        requestHelper = new NotificationRequestHelper(
                new INotificationsCallback() {
                    @Override
                    public void onNotificationsError() {
                        QLog.logInfo("Failed to request notifications");
                        latch.countDown();
                    }

                    @Override
                    public void onNotificationsLoaded() {
                        QLog.logInfo("Notifications received");

                        showNotifications();

                        latch.countDown();
                    }
                });

        requestHelper.fetchNotifications(getNotificationIds());
    }

    public static void showNotifications() {
        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        final ArrayList<String> ids = new ArrayList<String>();

        Cursor c = GAGApplication.getInstance().getContentResolver()
                .query(JourneyContract.Notifications.contentUri,
                        JourneyContract.Notifications.columns, "seen = 0 AND start < ? ",
                        new String[]{String.valueOf(System.currentTimeMillis())}, null);

        // With no matching rows nothing is posted and nothing is marked seen; the cursor is closed
        // on both branches.
        if (c.getCount() > 0) {
            Notification noti;

            while (c.moveToNext()) {
                noti = NotificationHelper.fromCursor(c, false);
                style.addLine(noti.getTitle());
                ids.add(String.valueOf(noti.getId()));
            }

            c.close();

            final NotificationManager notificationManager = (NotificationManager)
                    GAGApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // The random value serves as both the notification id and an intent category. The
            // category makes each intent differ under Intent.filterEquals, so FLAG_UPDATE_CURRENT
            // with request code 0 does not overwrite the extras of an earlier notification's
            // PendingIntent.
            final int rand = random.nextInt();

            Intent notificationIntent = new Intent(GAGApplication.getInstance(), StartActivity.class);
            notificationIntent.setAction("INTENT_ACTION_NOTIFICATION");
            notificationIntent.putExtra("extra_notifications", ids);
            notificationIntent.addCategory(String.valueOf(rand));

            PendingIntent pendingIntent = PendingIntent.getActivity(GAGApplication.getInstance(),
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(GAGApplication.getInstance())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(GAGApplication.getInstance().getString(R.string.notification_title))
                    .setGroup("notifications_group")
                    .setContentText(GAGApplication.getInstance().getString(R.string.app_name))
                    .setStyle(style)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND).setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setColor(GAGApplication.getInstance()
                            .getResources().getColor(R.color.gag_primary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent);

            // Rows are marked seen before posting, so a later run will not list them again.
            markSeen(ids);

            notificationManager.notify(rand, builder.build());
        } else {
            c.close();
        }
    }

    private static void markSeen(List<String> ids) {
        ContentValues values = new ContentValues();
        values.put("seen", 1);

        // The ids come from Notification.getId values, and the list is not empty here because the
        // cursor had rows; for example, ids 4 and 9 give "_id IN (4,9)".
        String where = BaseColumns._ID + " IN " +
                '(' + TextUtils.join(",", ids) + ')';

        GAGApplication.getInstance().getContentResolver()
                .update(JourneyContract.Notifications.contentUri, values, where, null);
    }

    /**
     * Reads column 1 of every row from the CRS notifications uri and returns those strings as the
     * ids to fetch; an empty table yields an empty array.
     */
    public String[] getNotificationIds() {
        ArrayList<String> list = new ArrayList<String>();

        Cursor c = getContentResolver().query(JourneyContract.Notifications.crsUri, null, null, null, null);

        while (c.moveToNext()) {
            list.add(c.getString(1));
        }

        c.close();

        return list.toArray(new String[list.size()]);
    }
}
