/*
 * Detects emulators by the build product name and telephony support by the reported phone type.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceUtils {
    public static final boolean isEmulator() {
        // Matches any product name containing sdk, for example sdk_gphone.
        return Build.PRODUCT.matches(".*_?sdk_?.*");
    }

    public static boolean hasTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

}
