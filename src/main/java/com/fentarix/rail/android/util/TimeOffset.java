package com.fentarix.rail.android.util;

import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Calculation of a device time offset related to the server time.
 */
public class TimeOffset implements ITimeOffset {

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile TimeOffset instance = null;

    /**
     * Offset of the device.
     */
    private volatile long offsetMillis;

    private ReentrantLock lock = new ReentrantLock();

    private TimeOffset() {
    }

    /**
     * Returns singleton class instance.
     */
    public static TimeOffset getInstance() {
        if (instance == null) {
            synchronized (TimeOffset.class) {
                if (instance == null) {
                    instance = new TimeOffset();
                }
            }
        }
        return instance;
    }

    /**
     * Provides default implementation of the ITimeOffset interface.
     *
     * @return default implementation.
     */
    public static ITimeOffset getDefault() {
        return getInstance();
    }

    /**
     * Implementation of approximation device offset from server.
     */
    public void setServerTime(long serverMillis) {
        // Negative server times are ignored. If another thread holds the lock, this update is
        // dropped, not queued.
        if (serverMillis >= 0 && lock.tryLock()) {
            // Approximation ignoring network delay.
            offsetMillis = serverMillis - System.currentTimeMillis();
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        // Integer division truncates toward zero: -1500 ms prints -1.
        return String.format("Device time is adjusted by %s [s]", String.valueOf(offsetMillis / 1000L));
    }

    @Override
    public long getCorrectedTime() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public void saveOffset(SharedPreferences preferences) {
        // commit blocks until the value is written.
        preferences.edit()
                .putLong("time_offset", offsetMillis)
                .commit();
    }

    public void restoreOffset(SharedPreferences preferences) {
        // Without a saved value the offset resets to 0, i.e. plain device time.
        offsetMillis = preferences.getLong("time_offset", 0);
    }
}
