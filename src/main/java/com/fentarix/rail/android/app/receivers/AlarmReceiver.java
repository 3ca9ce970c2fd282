/*
 * Turns any received alarm into a start of AlarmService under a wake lock; the incoming intent's
 * am or pm category is not passed on.
 */
package com.fentarix.rail.android.app.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fentarix.rail.android.io.services.AlarmService;

public class AlarmReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent alarmIntent = new Intent(context, AlarmService.class);
        startWakefulService(context, alarmIntent);
    }
}
