package com.fentarix.rail.android.io.model.nre;

/**
 * Written as jps:realtimeEnquiry by its constant name.
 */
public enum RealTimeEnquiryType {
    STANDARD,
    CHECK_ALTERNATIVES
}
