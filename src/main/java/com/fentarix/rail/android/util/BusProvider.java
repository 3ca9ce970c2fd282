/*
 * Holds one eagerly created Otto bus for the app. Its MAIN thread enforcer requires register,
 * unregister and post to run on the main thread.
 */
package com.fentarix.rail.android.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {
    private static BusProvider instance = new BusProvider();

    public static BusProvider getInstance() {
        return instance;
    }

    private BusProvider() {
    }

    private final Bus bus = new Bus(ThreadEnforcer.MAIN, "gag_main_bus");

    public Bus getBus() {
        return bus;
    }
}
