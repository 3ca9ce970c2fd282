package com.fentarix.rail.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The application Robolectric makes for every test (its "Test" + manifest name convention): before
 * the app's own onCreate runs, it does the parts a device and a new process do. The database folder
 * DatabaseUtils fixes once per class loader is this test's, the device is charged, plugged in and
 * on Wi-Fi, with the sticky battery broadcast Android always holds, and the manifest's content
 * provider is made, as Android makes it before the app's onCreate.
 */
public class TestGAGApplication extends GAGApplication {

    @Override
    public void onCreate() {
        newProcessDatabaseDir(getApplicationInfo().dataDir + "/databases");
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        getContentResolver().acquireContentProviderClient("com.londonmidland.ontrack.provider").release();
        super.onCreate();
    }

    /** DatabaseUtils' folder is a static final set when the class loads, once per class loader. */
    private static void newProcessDatabaseDir(String dir) {
        try {
            Field field = Class.forName("com.fentarix.rail.android.util.DatabaseUtils").getDeclaredField("databaseDir");
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), dir);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
