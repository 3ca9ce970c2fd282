package com.fentarix.rail.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The boards and clocks show server time: the device clock corrected by the last server answer. */
public class TimeOffsetTest {

    private static final long HOUR = 3600000L;

    @Test
    public void correctedTimeFollowsTheServerAndIgnoresNegativeTimes() {
        final TimeOffset offset = TimeOffset.getInstance();
        offset.setServerTime(System.currentTimeMillis() + HOUR);
        assertEquals(System.currentTimeMillis() + HOUR, TimeOffset.getDefault().getCorrectedTime(), 1000);

        offset.setServerTime(-1);
        assertEquals(System.currentTimeMillis() + HOUR, offset.getCorrectedTime(), 1000);

        offset.setServerTime(System.currentTimeMillis());
        assertEquals(System.currentTimeMillis(), offset.getCorrectedTime(), 1000);
    }
}
