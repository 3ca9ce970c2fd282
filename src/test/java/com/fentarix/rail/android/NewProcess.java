package com.fentarix.rail.android;

import android.os.AsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric keeps one class loader across tests, so the app's process-wide singletons would
 * outlive the application they were made for. Before each test's application is created, this
 * clears them, as a new process would.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {

    private static final String[][] SINGLETONS = {
            // First, so that a background thread left over from the last test can't make the
            // singletons below again for the last test's application.
            {"com.fentarix.rail.android.app.GAGApplication", "instance"},
            {"com.fentarix.rail.android.app.PrefsHelperFactory", "instance"},
            {"com.fentarix.rail.android.io.provider.JourneyDatabase", "INSTANCE"},
            {"com.fentarix.rail.android.util.StationLruCache", "instance"},
            {"com.fentarix.rail.android.util.OperatorLruCache", "instance"},
            {"com.fentarix.rail.android.util.TimeOffset", "instance"},
            {"com.fentarix.rail.android.app.location.LocationHelper", "instance"},
    };

    @Override
    public void onSetupApplicationState() {
        // The last test's app tasks (its start-up task, say) end first, as a process ends with its
        // threads: else a result they post would reach this test's main looper before its app exists.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(1_000_000);
        }
        try {
            for (String[] singleton : SINGLETONS) {
                field(singleton[0], singleton[1]).set(null, null);
            }
            Constructor<?> bus = Class.forName("com.fentarix.rail.android.util.BusProvider").getDeclaredConstructor();
            bus.setAccessible(true);
            field("com.fentarix.rail.android.util.BusProvider", "instance").set(null, bus.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String type, String name) throws ReflectiveOperationException {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
