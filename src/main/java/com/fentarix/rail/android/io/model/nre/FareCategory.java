/*
 * Maps a fare category string to a constant and returns INVALID, after logging, rather than
 * throwing when nothing matches.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum FareCategory {

    ADVANCE,
    OFF_PEAK,
    ANYTIME,
    INVALID;

    public static FareCategory parse(String str) {
        FareCategory fc;
        try {
            // valueOf is case-sensitive and throws for unknown or null input, and the catch covers
            // both cases. For example, "OFF-PEAK" fails here but holds both substrings, so it
            // becomes OFF_PEAK, while "off peak" becomes INVALID.
            fc = FareCategory.valueOf(str);
        } catch (Exception e) {
            // accept other spellings of off-peak
            if (str != null && str.contains("OFF") && str.contains("PEAK"))
                fc = OFF_PEAK;
            else {
                QLog.logError("Failed to resolve FareCategory from " + str);
                fc = INVALID;
            }
        }
        return fc;
    }
}
