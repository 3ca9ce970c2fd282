package com.fentarix.rail.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.util.latlng.LatLngTool;
import com.fentarix.rail.android.util.latlng.LengthUnit;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

public final class LocationUtils {
	/**
	 * Always two decimal places, e.g. 1609.344 metres formats as "1.00".
	 */
	private static final DecimalFormat distanceFormat = new DecimalFormat("0.00");
	/**
	 * Shared output buffer. Location.distanceBetween writes the distance into index 0.
	 */
	private static final float[] distanceResult = new float[1];

	public static String formatDistanceMiles(float distance) {
		return distanceFormat.format(metresToMiles(distance));
	}

	/**
	 * Returns " x > west AND x < east AND y < north AND y > south " with spaces at both ends so it
	 * can be concatenated into a larger where clause. Bounds are strict, so rows exactly on an
	 * edge are excluded.
	 */
	public static String buildProximityWhere(String xField, String yField, long distanceInMetres, float latitude,
	                                         float longitude) {
		final LatLng location = new LatLng(latitude, longitude);
		// Each edge point lies distanceInMetres from the centre along bearings 0, 90, 180 and 270
		// degrees.
		final LatLng north = LatLngTool.computeDestination(location, 0, 1d * distanceInMetres, LengthUnit.METER);
		final LatLng east = LatLngTool.computeDestination(location, 90, 1d * distanceInMetres, LengthUnit.METER);
		final LatLng south = LatLngTool.computeDestination(location, 180, 1d * distanceInMetres, LengthUnit.METER);
		final LatLng west = LatLngTool.computeDestination(location, 270, 1d * distanceInMetres, LengthUnit.METER);

		final StringBuilder whereClause = new StringBuilder();
		whereClause.append(" ");
		whereClause.append(xField);
		whereClause.append(" > ");
		whereClause.append(west.longitude);

		whereClause.append(" AND ");
		whereClause.append(xField);
		whereClause.append(" < ");
		whereClause.append(east.longitude);

		whereClause.append(" AND ");
		whereClause.append(yField);
		whereClause.append(" < ");
		whereClause.append(north.latitude);

		whereClause.append(" AND ");
		whereClause.append(yField);
		whereClause.append(" > ");
		whereClause.append(south.latitude);

		whereClause.append(" ");
		return whereClause.toString();
	}

	public static float metresToMiles(double metres) {
		// Metres times 0.000621371192. For example, 1609.344 m gives about 1.0 mile.
		return (float) (metres * .000621371192);
	}

	/**
	 * Calculates the distance (in metres) between two {@link Location}s on earth
	 *
	 * @param latitude1  the latitude of point one
	 * @param longitude1 the longitude of point one
	 * @param latitude2  latitude of point two
	 * @param longitude2 longitude of point two
	 * @return the distance in metres between the two provided locations assuming both are
	 * located on the earth's surface
	 */
	public static final float distanceBetween(final double latitude1, final double longitude1, final double latitude2,
	                                          final double longitude2) {
		synchronized (distanceResult) {
			distanceResult[0] = 0.0f;
			// Calculate distance between using Android API
			Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, distanceResult);
			return distanceResult[0];
		}
	}

	/**
	 * @see #isLocationEnabled(LocationManager)
	 */
	public static final boolean isLocationEnabled() {
		return isLocationEnabled((LocationManager) GAGApplication.getInstance()
				.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * @param locationManager the {@link LocationManager} to be used for the checks
	 * @return <code>true</code> - if either the network or GPS provider is enabled and at least one of them
	 * is available on the current device, <code>false</code> otherwise.
	 */
	public static final boolean isLocationEnabled(final LocationManager locationManager) {
		// Requires at least one provider to exist and either GPS or network to be enabled.
		return hasLocationProvider(locationManager) && (isGpsEnabled(locationManager) || isNetworkEnabled(
				locationManager));
	}

	/**
	 * @see #hasLocationProvider(LocationManager)
	 */
	public static final boolean hasLocationProvider() {
		return hasLocationProvider((LocationManager) GAGApplication.getInstance()
				.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * @param locationManager the {@link LocationManager} to be used checking for a location provider
	 * @return whether either the location or the network provider is available on the device
	 */
	public static final boolean hasLocationProvider(final LocationManager locationManager) {
		return hasNetworkProvider(locationManager) || hasGpsProvider(locationManager);
	}

	/**
	 * @see #hasProvider(LocationManager, String)
	 */
	public static final boolean hasNetworkProvider(final LocationManager locationManager) {
		return hasProvider(locationManager, LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * @see #hasProvider(LocationManager, String)
	 */
	public static final boolean hasGpsProvider(final LocationManager locationManager) {
		return hasProvider(locationManager, LocationManager.GPS_PROVIDER);
	}

	/**
	 * @see #isProviderEnabled(LocationManager, String)
	 */
	public static final boolean isGpsEnabled(final LocationManager locationManager) {
		return isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER);
	}

	/**
	 * @see #isProviderEnabled(LocationManager, String)
	 */
	public static final boolean isNetworkEnabled(LocationManager locationManager) {
		return isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * @see LocationManager#isProviderEnabled(String)
	 */
	public static final boolean isProviderEnabled(final LocationManager locationManager, final String provider) {
		// A SecurityException is logged and reported as disabled. An unknown provider reports
		// false without logging.
		try {
			return locationManager.isProviderEnabled(provider);
		} catch (SecurityException e) {
			QLog.logWarning("LocationProvider", e);
		} catch (IllegalArgumentException iae) {
			return false;
		}
		return false;
	}

	/**
	 * @see LocationManager#getProvider(String)
	 */
	public static final boolean hasProvider(final LocationManager locationManager, final String provider) {
		// Same handling as isProviderEnabled: a SecurityException is logged, and either exception
		// yields false.
		try {
			return locationManager.getProvider(provider) != null;
		} catch (SecurityException e) {
			QLog.logWarning("LocationProvider", e);
		} catch (IllegalArgumentException iae) {
			return false;
		}
		return false;
	}
}
