// Stand-in for Play services Maps' GoogleMap (not served): records the markers, polylines and camera
// the app sets, for a run or test to read; nothing is drawn but the fragment's plain view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Only state is kept: animateCamera moves at once, the camera-change listener hears each move
 * synchronously, and the marker-click listener and map settings are stored but never used.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean trafficEnabled;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
