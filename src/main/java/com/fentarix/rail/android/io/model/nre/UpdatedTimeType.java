/*
 * Labels how an updated time was obtained. fromString maps an exact constant name, and logs and
 * returns INVALID for an unknown or null name.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum UpdatedTimeType {
    ESTIMATE,
    ACTUAL,
    UNCERTAIN,
    INVALID;

    public static UpdatedTimeType fromString(String type) {
        try {
            return UpdatedTimeType.valueOf(type);
        } catch (Exception e) {
            QLog.logError("Failed to resolve UpdatedTimeType " + type);
        }
        return INVALID;
    }
}
