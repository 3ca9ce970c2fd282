/*
 * Connects to Google Play location services, reads the last known location, then registers a
 * broadcast PendingIntent for periodic updates and disconnects. Incoming locations, whether from
 * that first read or from LocationBroadcastReceiver, go through updateLocation, which stores a new
 * non-null location and posts a LocationChangedEvent on the Otto bus. The order is connect, then
 * onConnected sets connected and runs startLocationTracking; reads attempted before that do
 * nothing. Because the helper registers itself with the bus, the producer also hands the stored
 * location to each subscriber as it registers.
 */
package com.fentarix.rail.android.app.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.events.LocationChangedEvent;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

public class LocationHelper {

    private static LocationHelper instance;

    /**
     * One object serves as both connection callback and failure listener, so it is cast to each
     * interface when registered or unregistered.
     */
    private LocationConnectionCallbacks connectionCallbacks = new LocationConnectionCallbacks();

    protected final GAGApplication application;
    protected final Bus bus;
    protected GoogleApiClient apiClient = null;
    /**
     * Set true in onConnected and false in onConnectionSuspended; the fetch and tracking steps
     * check it before using the client.
     */
    private volatile boolean connected = false;
    /**
     * Gate for mock locations; while false, onMockLocationReceived discards them.
     */
    private boolean mockLocationsAllowed = false;
    /**
     * Most recent accepted location; null until the first one arrives, so produceLocation can hand
     * out an event wrapping null.
     */
    private Location lastLocation;


    public LocationHelper(GAGApplication application, Bus bus) {
        this.application = application;
        this.bus = bus;

        this.apiClient = new GoogleApiClient.Builder(application)
                .addApi(LocationServices.API)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) connectionCallbacks)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) connectionCallbacks)
                .build();

        // Registration is what lets Otto call the @Produce method for newly registering
        // subscribers.
        this.bus.register(this);
    }

    public static final LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper(GAGApplication.getInstance(), BusProvider.getInstance().getBus());
        }
        return instance;
    }

    public void connect() {
        connectApiClient(apiClient);
    }

    void onLocationReceived(Location location) {
        updateLocation(location);
    }

    void onMockLocationReceived(Location mockLocation) {
        if (mockLocationsAllowed) {
            updateLocation(mockLocation);
        }
    }

    @Produce
    public LocationChangedEvent produceLocation() {
        return new LocationChangedEvent(lastLocation);
    }

    /**
     * When isConnected() is true the last location is fetched at once; fetchLastLocation still does nothing
     * until onConnected has set connected.
     */
    private void connectApiClient(GoogleApiClient client) {
        if (client.isConnected()) {
            fetchLastLocation();
        } else {
            // The callbacks must be registered again here because onConnectionSuspended removes
            // them; the checks keep them from being added twice.
            if (!client.isConnectionCallbacksRegistered((GoogleApiClient.ConnectionCallbacks) connectionCallbacks)) {
                client.registerConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) connectionCallbacks);
            }
            if (!client.isConnectionFailedListenerRegistered((GoogleApiClient.OnConnectionFailedListener) connectionCallbacks)) {
                client.registerConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) connectionCallbacks);
            }
            client.connect();
        }
    }

    private void startLocationTracking() {
        if (connected) {
            fetchLastLocation();
            requestLocationUpdates();
            // Disconnecting comes last because both earlier steps use the connected client.
            this.apiClient.disconnect();
        }
    }

    private void requestLocationUpdates() {
        // Balanced power priority; fastest interval 5*60*1000 = 300000 ms (5 minutes), normal
        // interval 60*60*1000 = 3600000 ms (1 hour).
        LocationRequest request = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(5 * 60 * 1000).setInterval(60 * 60 * 1000);
        Intent notifyIntent = new Intent("com.londonmidland.ontrack.LOCATION_CHANGED");
        // Request code 0 with FLAG_UPDATE_CURRENT maps repeated calls onto the same PendingIntent
        // instead of creating another.
        PendingIntent locationIntent = PendingIntent.getBroadcast(this.application, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, request, locationIntent);
    }

    private void fetchLastLocation() {
        if (connected) {
            // getLastLocation can return null, which updateLocation then discards.
            onLocationReceived(LocationServices.FusedLocationApi.getLastLocation(apiClient));
        }
    }

    private void updateLocation(Location location) {

        // Null and a location equal to the stored one are dropped, so subscribers only see
        // changes.
        if (location != null && !location.equals(lastLocation)) {
            this.lastLocation = location;
            QLog.logDebugFormat("FusedLocation: Updated: %s", lastLocation);
            broadcastLocation();
        }
    }

    private void broadcastLocation() {
        // Posts an event built by the producer, so pushed and produced events have the same form.
        bus.post(produceLocation());
    }


    /**
     * Non-static inner class so its callbacks can set the outer connected flag and reach
     * apiClient.
     */
    class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnected(Bundle bundle) {
            QLog.logVerbose("FusedLocation: Connected");

            connected = true;
            startLocationTracking();
        }

        @Override
        public void onConnectionSuspended(int i) {
            connected = false;

            // After this a later connect call must register the callbacks again, which
            // connectApiClient does.
            apiClient.unregisterConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
            apiClient.unregisterConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
            QLog.logVerbose("FusedLocation: ConnectionSuspended and Unregistered");
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Only logged; the connected flag is left as it was and no retry is made.
            QLog.logErrorFormat("FusedLocation: Failed to connect, Error Code: %d", result.getErrorCode());
        }
    }
}
