/*
 * Answers connectivity questions through ConnectivityManager and TelephonyManager. Methods that
 * accept a null Context fall back to the application instance, so the no-argument checks work
 * anywhere once the application exists.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.net.ConnectivityManagerCompat;
import android.telephony.TelephonyManager;

import com.fentarix.rail.android.app.GAGApplication;

/** Helper class to provide utilities for Connectivity API */
public final class ConnectionUtils {

    /** Provides the current NetworkInfo */
    public static final NetworkInfo getCurrentNetworkInfo() {
        return ConnectionUtils.getNetworkInfoFor(null, null);
    }

    /** When intent is null returns the current active network info. */
    public static final NetworkInfo getNetworkInfoFor(Context context, Intent intent) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        // With a broadcast intent, this reads the network info carried by a connectivity change
        // broadcast instead of querying the active network.
        return intent == null ? connectivityManager.getActiveNetworkInfo() :
                ConnectivityManagerCompat.getNetworkInfoFromBroadcast(connectivityManager, intent);
    }

    /** Test whether the device is online or connected */
    public static final boolean isOnline() {
        NetworkInfo current = getCurrentNetworkInfo();
        // No active network gives null here, which counts as offline.
        return current != null ? current.isConnectedOrConnecting() : false;
    }

    /** Test whether the given NetworkInfo is connected or connecting. */
    public static final boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null ? networkInfo.isConnectedOrConnecting() : false;
    }

    public static final boolean isOnWifi(Context context) {
        // A null context still works here, through the fallback in getConnectivityManager.
        NetworkInfo networkInfo = getNetworkInfoFor(context, null);
        return isWifi(networkInfo);
    }

    public static final boolean isWifi(NetworkInfo networkInfo) {
        // Only TYPE_WIFI counts; a null info yields false.
        return networkInfo != null ? networkInfo.getType() == ConnectivityManager.TYPE_WIFI :
                false;
    }

    public static final int getMobileNetworkType(Context context) {
        // Unlike the other methods, this one needs a non-null context.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkType();
    }

    private static final ConnectivityManager getConnectivityManager(Context context) {
        // Falls back to the application instance, which must already exist when context is null.
        context = context != null ? context : GAGApplication.getInstance();
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
