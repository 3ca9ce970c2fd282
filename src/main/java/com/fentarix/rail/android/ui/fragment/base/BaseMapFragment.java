/*
 * Map fragment base that obtains the GoogleMap on resume and applies fixed UI settings and a
 * starting camera at DEFAULT_CENTER. It routes marker clicks and camera changes to overridable
 * methods on itself. Subclasses get onMapReady once a map is available and onMapReleased when the
 * fragment is destroyed. Static helpers build bounds from coordinate lists and build marker
 * options, either flat and centred or as ordinary pins.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public abstract class BaseMapFragment extends SupportMapFragment implements
        GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {

    public static final LatLng DEFAULT_CENTER = new LatLng(53.55, 2.4333);

    /**
     * points must not be null; morePoints is optional. Building with no points at all throws
     * IllegalStateException from LatLngBounds.Builder.
     */
    protected static LatLngBounds buildBounds(final List<LatLng> points, final LatLng... morePoints) {
        LatLngBounds.Builder bld = LatLngBounds.builder();
        for (LatLng ll : points) {
            bld.include(ll);
        }

        if (morePoints != null) {
            for (LatLng ll : morePoints) {
                bld.include(ll);
            }
        }
        return bld.build();
    }

    protected static MarkerOptions createMarker(final LatLng coordinate,
                                                final int iconResource) {
        final MarkerOptions markerOptions = createDefaultMarkerOptions(coordinate);
        // -1 keeps the default icon. createPinMarker instead needs a value above
        // 0, so 0 behaves differently between the two.
        if (iconResource != -1) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResource));
        }
        return markerOptions;
    }

    protected static MarkerOptions createMarkerOptions(final LatLng coordinate,
                                                       final Bitmap bitmap) {
        final MarkerOptions markerOptions = createDefaultMarkerOptions(coordinate);
        if (bitmap != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
        return markerOptions;
    }

    /**
     * Anchored at its centre and flat, so the icon is centred on the coordinate and lies on the
     * map surface, turning with the map rather than facing the camera.
     */
    private static MarkerOptions createDefaultMarkerOptions(final LatLng coordinate) {
        return new MarkerOptions().anchor(0.5f, 0.5f)
                .draggable(false).flat(true)
                .visible(true).position(coordinate);
    }

    /**
     * Unlike createMarker, this keeps the default anchor and is not flat. Any iconResource of 0 or
     * below keeps the default icon.
     */
    protected static MarkerOptions createPinMarker(final LatLng coordinate,
                                                   final int iconResource) {
        final MarkerOptions markerOptions = new MarkerOptions()
                .position(coordinate).draggable(false).visible(true);
        if (iconResource > 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResource));
        }
        return markerOptions;
    }

    protected static boolean addPoint(final List<LatLng> coords, final LatLng coord) {

        // Skips the coordinate and returns false when either longitude or latitude is exactly 0.
        // coords is then unchanged.
        if (coord.longitude != 0 && coord.latitude != 0) {
            coords.add(coord);
            return true;
        }

        return false;
    }

    protected GoogleMap map;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            releaseMap();
        }
    }

    private void ensureMap() {
        // getMap can return null while the map is not available; nothing is configured then, and
        // the next onResume tries again. Once map is set, later resumes skip setup, so onMapReady
        // runs once per obtained map.
        if (map == null) {
            map = getMap();
            if (map != null) {
                configureMap(map);
                onMapReady(map);
            }
        }
    }

    private void releaseMap() {
        if (map != null) {
            // onMapReleased runs while map and its listeners are still set, so subclasses can
            // still use the map there; afterwards isMapReady returns false.
            onMapReleased();
            map.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) null);
            map.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) null);
            map = null;
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false lets the map apply its default marker-click behaviour; a subclass
        // returns true to consume the click.
        return false;
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
    }

    protected boolean isMapReady() {
        return map != null;
    }

    private void configureMap(final GoogleMap map) {

        final UiSettings uiSettings = this.map.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setZoomControlsEnabled(true);

        this.map.setIndoorEnabled(false);
        this.map.setBuildingsEnabled(true);
        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.map.setTrafficEnabled(false);

        this.map.moveCamera(CameraUpdateFactory.newLatLng(DEFAULT_CENTER));


        // Registering this fragment sends events to the overridable onMarkerClick and
        // onCameraChange; releaseMap clears both registrations.
        this.map.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) BaseMapFragment.this);
        this.map.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) BaseMapFragment.this);
    }

    public abstract void onMapReady(final GoogleMap map);

    protected abstract void onMapReleased();
}
