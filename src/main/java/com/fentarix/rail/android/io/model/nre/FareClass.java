/*
 * Travel class of a fare. parse accepts only exact, case-sensitive constant names; any other
 * input, null included, is logged and becomes INVALID.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum FareClass {

    ANY,
    STANDARD,
    FIRST,
    INVALID;

    public static FareClass parse(String str) {
        FareClass fc;
        try {
            fc = FareClass.valueOf(str);
        } catch (Exception e) {
            QLog.logError("Failed to resolve FareClass from " + str);
            fc = INVALID;
        }
        return fc;
    }
}
