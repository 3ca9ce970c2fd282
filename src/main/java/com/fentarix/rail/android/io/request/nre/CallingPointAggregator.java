/*
 * Lifecycle contract shared by calling-point aggregators: start, stop and restart fetching.
 */
package com.fentarix.rail.android.io.request.nre;

public interface CallingPointAggregator {
    void start();

    void stop();

    void restart();
}
