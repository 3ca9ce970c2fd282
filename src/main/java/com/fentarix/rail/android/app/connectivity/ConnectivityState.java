/*
 * Names the three states a connection can be in: up, being made, or down.
 */
package com.fentarix.rail.android.app.connectivity;

public enum ConnectivityState {
    CONNECTED, CONNECTING, DISCONNECTED
}
