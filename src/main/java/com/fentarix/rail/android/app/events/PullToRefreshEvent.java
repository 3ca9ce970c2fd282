/*
 * Marker event holding no data; receivers tell it apart only by its class.
 */
package com.fentarix.rail.android.app.events;

public class PullToRefreshEvent {
}
