/*
 * Configures the RoboSpice OkHttp service with an empty CacheManager that has no persisters, one
 * worker thread per processor plus one, a network check through ConnectionUtils and a minimal
 * default notification.
 */
package com.fentarix.rail.android.io.services;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.fentarix.rail.android.util.ConnectionUtils;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.okhttp.OkHttpSpiceService;
import com.octo.android.robospice.persistence.CacheManager;

public class GAGOkHttpSpiceService extends OkHttpSpiceService {
    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }

    /**
     * For example, four cores give five request threads.
     */
    private static final int threadCount = Runtime.getRuntime().availableProcessors() + 1;

    @Override
    public int getThreadCount() {
        return threadCount;
    }

    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new NetworkStateChecker() {
            // This is left empty, so no permission check is made before requests.
            @Override
            public void checkPermissions(Context context) {
            }

            @Override
            public boolean isNetworkAvailable(Context context) {
                return ConnectionUtils.isConnected(ConnectionUtils.getCurrentNetworkInfo());
            }
        };
    }

    @Override
    public Notification createDefaultNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(0);
        builder.setTicker(null);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setOngoing(false);

        return builder.build();
    }
}
