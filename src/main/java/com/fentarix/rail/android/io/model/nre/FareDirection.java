/*
 * Direction a fare applies to. parse needs an exact, case-sensitive constant name; any other
 * input, null included, is logged and mapped to INVALID.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum FareDirection {

    OUTWARD,
    INWARD,
    RETURN,
    OTHER,
    INVALID;

    public static FareDirection parse(String str) {
        FareDirection fd;
        try {
            fd = FareDirection.valueOf(str);
        } catch (Exception e) {
            QLog.logError("Failed to resolve FareDirection from " + str);
            fd = INVALID;
        }
        return fd;
    }
}
