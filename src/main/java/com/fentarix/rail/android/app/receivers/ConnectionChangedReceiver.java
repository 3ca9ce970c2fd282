/*
 * Converts each connectivity broadcast into a ConnectivityChangeEvent on the shared bus, after
 * logging the connected and Wi-Fi state of the resolved NetworkInfo.
 */
package com.fentarix.rail.android.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.fentarix.rail.android.app.events.ConnectivityChangeEvent;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.QLog;

public class ConnectionChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NetworkInfo networkInfo = ConnectionUtils.getNetworkInfoFor(context, intent);

        QLog.logDebugFormat("ConnectionChange, Connected[%b], Wifi[%b]",
                ConnectionUtils.isConnected(networkInfo),
                ConnectionUtils.isWifi(networkInfo));

        // Posted on every broadcast with no comparison to the previous state, so subscribers can
        // receive repeated events for the same network.
        BusProvider.getInstance().getBus().post(new ConnectivityChangeEvent(networkInfo));
    }
}
