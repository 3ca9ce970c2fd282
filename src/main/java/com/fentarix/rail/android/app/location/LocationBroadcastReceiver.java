/*
 * Receives location broadcasts and forwards any real or mock Location found in the intent extras
 * to the shared LocationHelper, which filters and publishes them.
 */
package com.fentarix.rail.android.app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.fentarix.rail.android.util.QLog;

public class LocationBroadcastReceiver extends BroadcastReceiver {

    protected final LocationHelper locationHelper;

    public LocationBroadcastReceiver() {
        // Bound to the process-wide helper, so locations from every broadcast update the same
        // stored state.
        this.locationHelper = LocationHelper.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        QLog.logVerbose("FusedLocation: Received Location Broadcast");

        if (intent != null) {
            Location location = intent.getParcelableExtra("com.google.android.location.LOCATION");
            if (location != null) {
                locationHelper.onLocationReceived(location);
            }

            // Checked independently of the first extra, so an intent carrying both forwards both.
            Location mockLocation = intent.getParcelableExtra("mockLocation");
            if (mockLocation != null) {
                locationHelper.onMockLocationReceived(mockLocation);
            }
        }
    }
}
