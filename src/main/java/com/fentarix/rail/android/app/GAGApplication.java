/*
 * Sets up the application: crash reporting, analytics, a station cache, a bus receiver and the
 * saved time offset, then starts GAGStartupTask and schedules alarms. The constructor stores a
 * static instance through which other classes reach the application, its OkHttpClient and its
 * Tracker. Startup completion travels over the shared Otto bus: the task posts
 * AppStartupHasFinishedEvent, AppEventReceiver records it in startupFinished, and its producer
 * replays that flag to later subscribers.
 */
package com.fentarix.rail.android.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.crashlytics.android.Crashlytics;
import com.fentarix.rail.android.app.events.AppStartupHasFinishedEvent;
import com.fentarix.rail.android.app.receivers.AlarmManagerHelper;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.kochava.android.tracker.Feature;
import com.kochava.android.tracker.Global;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.HashMap;

public class GAGApplication extends MultiDexApplication {

    /**
     * Shared bus from BusProvider, the same one GAGStartupTask posts to.
     */
    public final Bus bus = BusProvider.getInstance().getBus();

    private Tracker tracker;

    private OkHttpClient okHttpClient;

    /**
     * Assigned in the constructor, so it is non-null before attachBaseContext and onCreate run.
     */
    private static GAGApplication instance;

    public static final GAGApplication getInstance() {
        return instance;
    }

    final class AppEventReceiver {
        private AppEventReceiver() {}

        @Subscribe
        public final void onAppStartupHasFinishedEvent(AppStartupHasFinishedEvent appStartupHasFinishedEvent) {
            if (appStartupHasFinishedEvent.hasFinished) {
                QLog.e("App: Started");
                startupFinished = true;
            }
        }
        @Produce
        public final AppStartupHasFinishedEvent produceStartupFinished() {
            return new AppStartupHasFinishedEvent(startupFinished);
        }
    }

    /**
     * Volatile so that a write made by the subscriber is visible to the producer on any thread.
     */
    private volatile boolean startupFinished = false;

    @Override
    public void onCreate() {
        super.onCreate();

        initFabric();

        initAnalytics();

        disablePermanentMenuKey();

        initStationCache();

        // Registered before the startup task starts, so the finished event that the task posts is
        // not missed.
        bus.register(new AppEventReceiver());

        new GAGStartupTask(this).execute();

        initKochava();

        loadTimeOffset();

        AlarmManagerHelper.scheduleAlarms((AlarmManager) getInstance().getSystemService(Context.ALARM_SERVICE));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    private void initFabric() {
        Fabric.with(this, new Crashlytics.Builder().disabled(false).build());
    }

    private void initAnalytics() {
        // Kick GoogleAnalytics tracker.
        okHttpClient = new OkHttpClient();

        String gaAccount;
        // The two literals never match, so the production tracking id is always used and the
        // dispatch period stays at its default.
        if ("release".equals("rc")) {
            gaAccount = PropertyManagerFactory.getPropertyManager().getRcTrackingId();

            GAServiceManager.getInstance().setLocalDispatchPeriod(1);
        } else {
            gaAccount = PropertyManagerFactory.getPropertyManager().getTrackingId();
        }
        tracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker(gaAccount);
    }

    private void initStationCache() {
        // Cache size: the memory class in bytes divided by 32.
        int maxMemory = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 32;
        // For a 64 MB memory class: 64 × 1024 × 1024 / 32 = 2,097,152 bytes, which is 2 MB of
        // cache.
        StationLruCache.initialize(maxMemory);
    }

    private void disablePermanentMenuKey() {
        try {
            // Pretends the device has no permanent menu key so the overflow
            // button is always shown
            ViewConfiguration viewConfig = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            // Any failure, such as the field being absent, falls into the empty catch and leaves
            // the configuration unchanged.
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(viewConfig, false);
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    private void initKochava() {
        if (!TextUtils.isEmpty("")) {
            Global.DEBUG = true;

            HashMap<String, Object> params = new HashMap<>();
            params.put("kochava_app_id", "");
            params.put("currency", "GBP");

            new Feature(this, params);
        }
    }

    private void loadTimeOffset() {
        TimeOffset.getInstance().restoreOffset(PreferenceManager.getDefaultSharedPreferences(this));
    }

    @Override
    public void onTerminate() {
        // Writes the offset to the same default preferences that loadTimeOffset reads at startup.
        TimeOffset.getInstance().saveOffset(PreferenceManager.getDefaultSharedPreferences(this));
        super.onTerminate();
    }

    public GAGApplication() {
        instance = this;
    }

    /**
     * Null until initAnalytics has run in onCreate.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
