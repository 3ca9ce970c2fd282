package com.fentarix.rail.android.util.latlng;

import com.google.android.gms.maps.model.LatLng;

/**
 * Tools for computing coordinates on a spherical Earth model.
 */
public class LatLngTool {
	/**  
	 * Computes a new LatLng object in a given direction (bearing) in degrees at a given
	 * distance from a starting LatLng object along a great circle.
	 * @param start Starting LatLng object.
	 * @param bearing Bearing in degrees (0 is north, relative to "true" north, not
	 * a compass reading, and positive corresponds to clockwise rotation).
	 * @param distance Distance in arbitrary units
	 * @param units Units of the 3rd argument
	 * @return New LatLng object at the given bearing and great-circle distance from start.
	 */
	public static LatLng computeDestination(LatLng start, double bearing, double distance, LengthUnit units) {
        double theta = Math.toRadians(bearing);

        // distance and radius share a unit, so their ratio is an angle in radians.
        double lat1 = Math.toRadians(start.latitude);
        double lon1= Math.toRadians(start.longitude);
        // Angular distance covered on earth's surface.
        double defR = distance / LatLngConfig.getRadius(units);

        // Great-circle destination on a sphere. Example: start (0,0), bearing 90, distance a
        // quarter circumference gives lat 0, lon 90.
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(defR) + Math.cos(theta) * (Math.sin(defR) * Math.cos(lat1)));
        // lon2 is not wrapped into -180..180 here.
        double lon2 = Math.atan2(Math.sin(theta) * (Math.sin(defR) * Math.cos(lat1)), Math.cos(defR) - Math.sin(lat1) * Math.sin(lat2)) + lon1;

        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }
}
