/*
 * Schedules and runs station data updates through AlarmManager. A repeating alarm follows the last
 * update time, a one-shot alarm carries a retry delay, and onReceive accepts both of their
 * actions. onReceive then starts StationUpdateService through startWakefulService, so a wake lock
 * is held while the service starts. The retry_delay extra travels from the alarm intent into the
 * service intent.
 */
package com.fentarix.rail.android.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.services.StationUpdateService;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeUtils;

public class WakefulStationUpdateReceiver extends WakefulBroadcastReceiver {

    private static final String REPEATING_STATION_UPDATE = "com.fentarix.rail.android.app.receivers.REPEATING_STATION_UPDATE";
    private static final String SINGLE_STATION_UPDATE = "com.fentarix.rail.android.app.receivers.SINGLE_STATION_UPDATE";

    public static void scheduleRepeatingUpdate(Context context) {

        long lastUpdateTime = PrefsHelperFactory.getInstance().getLastStationUpdateTime();
        // Zero means no update has run yet, so one starts at once instead of being scheduled.
        if (lastUpdateTime == 0) {
            startUpdate(context, 0);
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(REPEATING_STATION_UPDATE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            long repeatFrom = lastUpdateTime + StationUpdateService.UPDATE_INTERVAL;

            // Cancelling first replaces any earlier repeating alarm for this action.
            alarmManager.cancel(pendingIntent);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    repeatFrom,
                    StationUpdateService.UPDATE_INTERVAL, pendingIntent);
        }
    }

    public static void scheduleSingleUpdate(Context context, long delayInMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent startIntent = new Intent(SINGLE_STATION_UPDATE);
        // The delay rides along as an extra so that onReceive can hand it to the service.
        startIntent.putExtra("retry_delay", delayInMillis);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long singleFrom = System.currentTimeMillis() + delayInMillis;

        // Example: a delay of 30000 ms logs 30 secs; integer division drops any remainder.
        QLog.logInfoFormat("Scheduling a single update for %s, delayed by %d secs", TimeUtils.formatDateTime(singleFrom), delayInMillis / 1000);

        // Request code 0 with a distinct action keeps this separate from the repeating alarm, so
        // cancel removes only a pending single update.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, singleFrom, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (REPEATING_STATION_UPDATE.equals(action) || SINGLE_STATION_UPDATE.equals(action)) {
            // Repeating alarms carry no extra, so their delay defaults to 0.
            long delay = intent.getLongExtra("retry_delay", 0);
            startUpdate(context, delay);
        }
    }

    public static void startUpdate(Context context, long delay) {
        startStationUpdateService(context, delay, false);
    }

    public static void startStationUpdateService(Context context, long delay, boolean forceUpdate) {
        Intent startIntent = new Intent();
        startIntent.setClass(context, StationUpdateService.class);
        // The service receives both values; startUpdate always passes false for the force flag.
        startIntent.putExtra("extra_force_update", forceUpdate);
        startIntent.putExtra("retry_delay", delay);

        QLog.logVerbose("Starting StationUpdateService @ " + SystemClock.elapsedRealtime());

        startWakefulService(context, startIntent);
    }
}
