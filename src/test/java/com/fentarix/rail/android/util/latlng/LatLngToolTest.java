package com.fentarix.rail.android.util.latlng;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

/** Stations near you are searched in a box whose edges lie the given distance from the user. */
public class LatLngToolTest {

    @Test
    public void destinationsLieTheDistanceAwayAlongTheBearing() {
        final LatLng start = new LatLng(52.4778, -1.8990);
        final LatLng north = LatLngTool.computeDestination(start, 0, 1000, LengthUnit.METER);
        assertEquals(52.4868, north.latitude, 0.0001);
        assertEquals(-1.8990, north.longitude, 0.0001);

        final LatLng west = LatLngTool.computeDestination(start, 270, 1000, LengthUnit.METER);
        assertEquals(52.4778, west.latitude, 0.0001);
        assertEquals(-1.9138, west.longitude, 0.0001);
    }
}
