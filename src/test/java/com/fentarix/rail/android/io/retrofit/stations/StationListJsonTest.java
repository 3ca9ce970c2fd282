/*
 * Checks StationResponseDeserializer. Each result entry names a station key, and the station's
 * data comes from that key in links. The entry's default, season and smartcard flag groups set the
 * origin, destination and via flags for each context. Optional link fields that are absent come
 * back as null or empty.
 */
package com.fentarix.rail.android.io.retrofit.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentarix.rail.android.io.deserializer.otrl.StationResponseDeserializer;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/** The station list JSON as StationsRequestHelper's Gson reads it: entries keyed into "links". */
public class StationListJsonTest {

    /**
     * The same flag object serves all three contexts, so each context's origin, destination and
     * via flags are true, false and true; viaAvoid feeds the via flag.
     */
    private static final String FLAGS = "{\"origin\":true,\"destination\":false,\"viaAvoid\":true}";

    @Test
    public void resolvesEachEntryThroughItsLink() {
        StationResponse response = new GsonBuilder()
                .registerTypeAdapter(StationResponse.class, new StationResponseDeserializer()).create()
                .fromJson("{\"result\":["
                        + "{\"station\":\"st-BHM\",\"default\":" + FLAGS + ",\"season\":" + FLAGS + ",\"smartcard\":" + FLAGS + "},"
                        + "{\"station\":\"st-XYZ\",\"default\":" + FLAGS + ",\"season\":" + FLAGS + ",\"smartcard\":" + FLAGS + "}],"
                        + "\"links\":{\"st-BHM\":{\"name\":\"Birmingham New Street\",\"crs\":\"BHM\",\"nlc\":\"1127\","
                        + "\"latitude\":52.4778,\"longitude\":-1.8987,\"categories\":[\"Bus\",\"NationalRail\"],"
                        + "\"facilities\":[\"Toilets\",\"Lifts\"]},"
                        + "\"st-XYZ\":{\"name\":\"Halt\",\"crs\":\"XYZ\"}}}", StationResponse.class);

        assertTrue(response.hasStations());
        Station bhm = response.getStations().get(0);
        assertEquals("Birmingham New Street", bhm.getName());
        assertEquals("BHM", bhm.getCrs());
        assertEquals("1127", bhm.getNlc());
        assertEquals(52.4778, bhm.getLatitude(), 1e-9);
        assertEquals(-1.8987, bhm.getLongitude(), 1e-9);
        // National rail status comes from the categories array containing NationalRail.
        assertTrue(bhm.isNationalRail());
        assertEquals("[Toilets, Lifts]", bhm.getDetailedFacilities().toString());
        assertTrue(bhm.isDefaultOrigin());
        assertFalse(bhm.isSeasonDestination());
        assertTrue(bhm.isSmartcardVia());

        Station halt = response.getStations().get(1);
        assertEquals("Halt", halt.getName());
        // The halt's link has only name and crs. nlc stays null, having no categories means it is
        // not national rail, and missing facilities give an empty list rather than null.
        assertNull(halt.getNlc());
        assertFalse(halt.isNationalRail());
        assertTrue(halt.getDetailedFacilities().isEmpty());
    }
}
