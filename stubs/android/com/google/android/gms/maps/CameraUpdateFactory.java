// Stand-in for Play services Maps' CameraUpdateFactory (not served). Moves are worked out on a plain
// 256-pixel world tile at the camera's zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Moves are linear in degrees, with latitude scaled like longitude rather than by the Mercator
 * projection Maps draws, so scrolls and bounds fits drift from a real map away from the equator.
 */
public final class CameraUpdateFactory {

    private static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(from -> new CameraPosition(target, from.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate(from -> {
            double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double zoom = Math.min(Math.log(Math.max(width - 2 * padding, 1) * 360.0 / (256.0 * lngSpan)),
                    Math.log(Math.max(height - 2 * padding, 1) * 360.0 / (256.0 * latSpan))) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom)));
        });
    }

    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(from -> new CameraPosition(new LatLng(
                from.target.latitude - yPixel * degreesPerPixel(from.zoom),
                from.target.longitude + xPixel * degreesPerPixel(from.zoom)), from.zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(from.target, zoom));
    }
}
