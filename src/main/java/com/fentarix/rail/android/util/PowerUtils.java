/*
 * Reads the battery charge as a whole percentage from the sticky battery-changed broadcast. The
 * broadcast is fetched by registering a null receiver against a shared filter, and a null context
 * falls back to the GAGApplication instance.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fentarix.rail.android.app.GAGApplication;

public final class PowerUtils {
    private static final IntentFilter batteryChangedFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public static final float getBatteryLevel(Context cx) {
        return extractBatteryPercent(getBatteryStatusIntent(cx));
    }

    /**
     * Level is divided by scale, multiplied by 100 and truncated toward zero, so level 50 with
     * scale 200 gives 25. If the extras are missing, they default to 0 and 100, giving 0.
     */
    private static final int extractBatteryPercent(Intent batteryIntent) {
        return (int) ((batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (float) batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)) * 100);
    }

    /**
     * registerReceiver with a null receiver registers nothing and just returns the current sticky
     * intent, so there is nothing to unregister afterwards.
     */
    public static final Intent getBatteryStatusIntent(Context cx) {
        if (null == cx) {
            cx = GAGApplication.getInstance();
        }
        return cx.getApplicationContext().registerReceiver(null, batteryChangedFilter);
    }
}
