/*
 * Callback contract for components notified when connectivity state changes.
 */
package com.fentarix.rail.android.app.connectivity;

public interface ConnectivityChangeListener {

    void onConnectivityChanged(ConnectivityState connected);
}
