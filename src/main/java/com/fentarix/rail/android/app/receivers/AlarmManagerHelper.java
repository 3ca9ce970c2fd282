/*
 * Schedules two daily wake-up alarms, morning and evening, at hours and minutes read from the
 * PropertyManager, each delivering a polling intent to AlarmReceiver. Each call cancels the
 * earlier alarm for that slot and sets it again for tomorrow.
 */
package com.fentarix.rail.android.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.util.PropertyManager;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.util.Calendar;

public class AlarmManagerHelper {

    public static void scheduleAlarms(AlarmManager alarmManager) {
        PropertyManager propertyManager = PropertyManagerFactory.getPropertyManager();

        scheduleAlarm(alarmManager, nextTriggerMillis(propertyManager.getAmNotificationAlarmHour(),
                propertyManager.getAmNotificationAlarmMinute()), true);
        scheduleAlarm(alarmManager, nextTriggerMillis(propertyManager.getPmNotificationAlarmHour(),
                propertyManager.getPmNotificationAlarmMinute()), false);

    }

    private static long nextTriggerMillis(int hourOfDay, int minuteOfHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);
        calendar.set(Calendar.SECOND, 0);
        // Always moves to the next day, even if the time is still ahead today; for example, a call
        // at 10:00 with 7 and 30 gives 07:30:00 tomorrow. Milliseconds are kept from the current
        // time.
        calendar.add(Calendar.DATE, 1);


        return calendar.getTimeInMillis();
    }

    private static void scheduleAlarm(AlarmManager alarmManager, long nextDayAt, boolean isAm) {

        Intent alarmIntent = createAlarmIntent(isAm);
        // Am and pm intents differ only in category, which counts in intent matching, so the
        // shared request code 0 still yields two separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(GAGApplication.getInstance().getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A 30-minute window centred on the target: for 07:30 it may fire between 07:15 and
            // 07:45. This alarm fires once, unlike the daily repeat in the other branch.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, nextDayAt - 15 * 60 * 1000, 30 * 60 * 1000, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextDayAt, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public static final Intent createAlarmIntent(boolean isAm) {
        Intent alarmIntent = new Intent(GAGApplication.getInstance().getApplicationContext(), AlarmReceiver.class);
        alarmIntent.setData(Uri.parse("polling://start"));
        if (isAm) {
            alarmIntent.addCategory("polling_intent_category_am");
        } else {
            alarmIntent.addCategory("polling_intent_category_pm");
        }
        alarmIntent.setAction("INTENT_ACTION_POLLING");
        return alarmIntent;
    }

}
