/*
 * Re-establishes both schedules on receipt: the repeating station update, or an immediate update
 * if none has run yet, and the morning and evening polling alarms.
 */
package com.fentarix.rail.android.app.receivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentarix.rail.android.app.GAGApplication;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakefulStationUpdateReceiver.scheduleRepeatingUpdate(context);
        AlarmManagerHelper.scheduleAlarms((AlarmManager) GAGApplication.getInstance().getSystemService(Context.ALARM_SERVICE));
    }
}
