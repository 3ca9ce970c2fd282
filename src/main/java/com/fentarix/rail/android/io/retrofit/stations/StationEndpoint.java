package com.fentarix.rail.android.io.retrofit.stations;

import retrofit.http.GET;

/**
 * Blocking download of every station with its origin, destination and via settings.
 */
public interface StationEndpoint {

    @GET("/stations")
    StationResponse getAllStations();

}
