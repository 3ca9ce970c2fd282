// Stand-in for Play services' FusedLocationProviderApi (not served). It hands on to Android's own
// LocationManager (which a run or test can set): the network provider, or GPS for high accuracy.
// Each fix is sent through the PendingIntent under KEY_LOCATION_CHANGED, as the fused provider does.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public static final String KEY_LOCATION_CHANGED = "com.google.android.location.LOCATION";

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        Location best = null;
        for (String provider : manager(client).getProviders(true)) {
            Location location = manager(client).getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                       final PendingIntent callbackIntent) {
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager(client).requestLocationUpdates(provider, request.fastestInterval, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    callbackIntent.send(client.getContext(), 0, new Intent().putExtra(KEY_LOCATION_CHANGED, location));
                } catch (PendingIntent.CanceledException e) {
                    manager(client).removeUpdates(this);
                }
            }
        }, Looper.getMainLooper());
    }
}
