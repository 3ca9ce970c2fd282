package com.fentarix.rail.android.util;

/**
 * Source of the current time corrected by the device's offset from the server.
 */
public interface ITimeOffset {

    long getCorrectedTime();
}
