/*
 * Real-time status values for a journey, with INVALID as the fallback that fromString returns when
 * a name cannot be resolved.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum RealTimeClassification {
    NORMAL,
    DELAYED,
    CANCELLED,
    MISSED_CONNECTION,
    SERIOUSLY_DISRUPTED,
    BROKEN,
    BROKEN_UNREPAIRABLE,
    ON_TIME_INDETERMINATE,
    DELAYED_INDETERMINATE,
    SERIOUSLY_DISRUPTED_INDETERMINATE,
    INVALID;

    /**
     * Exact, case-sensitive name match. Null or unknown input is logged and returns INVALID.
     */
    public static RealTimeClassification fromString(String classification) {
        // Matching is case-sensitive: "delayed" fails valueOf and falls through to INVALID, while
        // "DELAYED" resolves to DELAYED.
        try {
            return RealTimeClassification.valueOf(classification);
        } catch (Exception e) {
            // The log line includes the raw input, so a null argument is logged as the text
            // "null".
            QLog.logError("Failed to resolve RealTimeClassification " + classification);
        }
        return INVALID;
    }
}
