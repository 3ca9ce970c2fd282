/*
 * Event object that carries the NetworkInfo of a connectivity change to subscribers on the bus.
 */
package com.fentarix.rail.android.app.events;

import android.net.NetworkInfo;

public class ConnectivityChangeEvent {

    private NetworkInfo networkInfo;

    public ConnectivityChangeEvent(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }
}
