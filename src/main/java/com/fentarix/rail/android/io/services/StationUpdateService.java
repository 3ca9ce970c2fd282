/*
 * Refreshes station data from a wakeful intent. onHandleIntent skips the work if the last recorded
 * update is newer than UPDATE_INTERVAL; unless the intent forces the update, it then checks
 * network and battery, and otherwise runs the fetch through StationsRequestHelper. Success records
 * the time in preferences and schedules the next repeating run, while a network error or a refused
 * update schedules a single retry with a growing delay. loadGroupStationOperations separately
 * turns a bundled JSON asset into provider updates that mark group stations.
 */
package com.fentarix.rail.android.io.services;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.receivers.WakefulStationUpdateReceiver;
import com.fentarix.rail.android.io.deserializer.otrl.GroupStationFakeCrsTypeDeserializer;
import com.fentarix.rail.android.io.model.otrl.GroupStationPredicate;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.retrofit.stations.StationsRequestHelper;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.DeviceUtils;
import com.fentarix.rail.android.util.PowerUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class StationUpdateService extends IntentService {
    /**
     * The interval is in milliseconds: one day (86,400,000 ms) times the configured day count, so
     * 7 days gives 604,800,000 ms. It is set once, when the class loads.
     */
    public static final long UPDATE_INTERVAL;

    /**
     * This shared list is returned when the asset cannot be read.
     */
    private static final ArrayList emptyList = new ArrayList(Collections.emptyList());

    static {
        UPDATE_INTERVAL = 86400000L * PropertyManagerFactory.getPropertyManager().getStationUpdateIntervalDays();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PrefsHelper prefs;

    public StationUpdateService() {
        super(StationUpdateService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PrefsHelperFactory.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final boolean updateForced;
        final long startTime;

        updateForced = intent.getBooleanExtra("extra_force_update", false);
        startTime = SystemClock.elapsedRealtime();

        // A forced update also skips the recency check, because isRecentlyUpdated returns false
        // for it.
        if (isRecentlyUpdated(updateForced)) {
            QLog.logVerbose("Station data have just been updated; stopping StationUpdateService.");
            completeWakefulIntent(intent);
        } else if (!isUpdateAllowed(updateForced)) {
            QLog.logVerbose("Not allowed to update stations.");
            scheduleRetry(intent);
        } else {
            final StationsRequestHelper.OperationStatus status;
            status = StationsRequestHelper.INSTANCE.fetchStations();

            // Statuses other than SUCCESS and NETWORK_ERROR match neither branch.
            if (StationsRequestHelper.OperationStatus.SUCCESS == status) {
                // The time is recorded before scheduling, so the next run's recency check measures
                // from this success.
                recordUpdateTime();
                WakefulStationUpdateReceiver.scheduleRepeatingUpdate(getApplicationContext());
                logMessage("Successfully Updated Stations");
                QLog.logVerbose("Successful StationUpdate @ " + ((SystemClock.elapsedRealtime() - startTime)));
                completeWakefulIntent(intent);
            } else if (StationsRequestHelper.OperationStatus.NETWORK_ERROR == status) {
                logMessage("Failed Updating Stations");
                scheduleRetry(intent);
            }
        }
    }

    protected void completeWakefulIntent(Intent intent) {
        WakefulStationUpdateReceiver.completeWakefulIntent(intent);
    }

    // Retries with a doubled delay each time
    private void scheduleRetry(final Intent intent) {
        // The wake lock is released before the next attempt is scheduled. The delay comes from the
        // retry_delay extra: a missing extra gives 1000, which is doubled to 2000, and 4000
        // becomes 8000; zero or negative restarts at 2000.
        completeWakefulIntent(intent);
        long delay = intent.getLongExtra("retry_delay", 1000L);
        if (delay <= 0)
            delay = 2000L;
        else
            delay *= 2L;
        WakefulStationUpdateReceiver.scheduleSingleUpdate(getApplicationContext(), delay);
    }

    private void logMessage(final String message) {
    }

    private final boolean isRecentlyUpdated(boolean updateForced) {
        if (!updateForced) {
            final long lastUpdated = prefs.getStationDatabaseLastUpdated();

            // Zero means no update has been recorded, so the data count as stale.
            if (lastUpdated != 0L) {
                // For example, with a one-day interval an update made 10 hours ago still counts as
                // recent.
                final long currentTime = System.currentTimeMillis();
                // True while less than UPDATE_INTERVAL has passed since the last recorded
                // update.
                return lastUpdated + UPDATE_INTERVAL > currentTime;
            }
        }
        return false;
    }

    // A forced update is always allowed; otherwise a fast connection and enough battery are required
    public boolean isUpdateAllowed(boolean isForcedUpdate) {
        if (!isForcedUpdate) {
            Context app = getApplicationContext();
            float batteryLevel = PowerUtils.getBatteryLevel(app);
            int networkType = ConnectionUtils.getMobileNetworkType(app);
            // An emulator is treated as being on Wi-Fi.
            boolean isOnWifi = ConnectionUtils.isOnWifi(app) || DeviceUtils.isEmulator();
            // A mobile network type code at or above NETWORK_TYPE_UMTS counts as fast enough,
            // except the 2G types CDMA, 1xRTT, iDEN and GSM.
            boolean isFastEnough = isOnWifi || (networkType >= TelephonyManager.NETWORK_TYPE_UMTS
                    && networkType != TelephonyManager.NETWORK_TYPE_CDMA
                    && networkType != TelephonyManager.NETWORK_TYPE_1xRTT
                    && networkType != TelephonyManager.NETWORK_TYPE_IDEN
                    && networkType != TelephonyManager.NETWORK_TYPE_GSM);
            // The battery level must be strictly above 15, so exactly 15.0 blocks the update.
            boolean isBatteryLevelHigh = !(batteryLevel <= 15.0F);

            // The parameter is reused to hold the result, so the return below gives this decision
            // when not forced and true when forced.
            isForcedUpdate = isFastEnough && isBatteryLevelHigh;

            String message = buildStatusMessage(isForcedUpdate, isOnWifi, networkType, batteryLevel);

            QLog.logDebug(message);
            logMessage(message);
        }

        return isForcedUpdate;
    }

    private String buildStatusMessage(boolean isForcedUpdate, boolean isOnWifi, int networkType, float batteryLevel) {
        String message;

        message = "Station update allowed: " + isForcedUpdate;
        message += "\nWi-Fi: " + isOnWifi;
        message += "\nMobile network type: " + networkType;
        message += "\nBattery level: " + batteryLevel + '\n';

        return message;
    }

    protected void recordUpdateTime() {
        prefs.setStationDatabaseLastUpdated(System.currentTimeMillis());
    }

    /**
     * Reads crs_group_stations.json from the app assets and returns one update operation for each
     * group station the deserializer reports. Each operation sets crs and is_group = 1 on the
     * station row with that nlc.
     */
    public static final ArrayList<ContentProviderOperation> loadGroupStationOperations(Context context) {
        ArrayList<ContentProviderOperation> operations = null;
        InputStreamReader inputStreamReader = null;

        try {
            InputStream inputStream = context.getAssets().open("crs_group_stations.json");
            inputStreamReader = new InputStreamReader(inputStream);
            Type type = new TypeToken<List<ContentProviderOperation>>() {
            }.getType();

            operations = new ArrayList<ContentProviderOperation>();
            final ArrayList<ContentProviderOperation> operationList = operations;

            GroupStationFakeCrsTypeDeserializer crsTypeDeserializer;
            crsTypeDeserializer = new GroupStationFakeCrsTypeDeserializer(new GroupStationPredicate() {

                @Override
                public void process(String nlc, String crs) {
                    ContentValues values = new ContentValues(2);
                    values.put("crs", crs);
                    values.put("is_group", 1);

                    operationList.add(ContentProviderOperation
                            .newUpdate(JourneyContract.Stations.buildNlcUri(nlc))
                            .withSelection("nlc = ?", new String[]{nlc})
                            .withValues(values)
                            .build());
                }
            });

            // The value fromJson returns is discarded: the operations are collected by the
            // predicate callback, and the TypeToken only routes parsing to the registered
            // deserializer.
            new GsonBuilder().registerTypeAdapter(type, crsTypeDeserializer).create().fromJson(inputStreamReader, type);
        } catch (IOException e) {
            QLog.logError("Failed to map fake group stations", e);
            // An IO failure yields the shared empty list rather than null.
            operations = emptyList;
        } finally {
            // closeQuietly ignores a null reader, which is what remains if opening the asset
            // failed.
            IOUtils.closeQuietly(inputStreamReader);
        }
        return operations;
    }
}
