/*
 * Downloads the full station list over Retrofit, replaces the stored stations and reports the
 * outcome as an OperationStatus. A single enum constant holds the method. Because the method is
 * synchronized on that constant, two fetches never run at once.
 */
package com.fentarix.rail.android.io.retrofit.stations;

import android.text.TextUtils;

import com.fentarix.rail.android.io.deserializer.otrl.StationResponseDeserializer;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthorizationInterceptor;
import com.fentarix.rail.android.util.QLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public enum StationsRequestHelper {

    INSTANCE;

    public enum OperationStatus {
        SUCCESS,
        NETWORK_ERROR,
        UNEXPECTED_ERROR;
    }

    /**
     * Downloads all stations and stores them; an optional first argument overrides the endpoint.
     */
    public synchronized OperationStatus fetchStations(String...endpoint) {
        Gson gson = new GsonBuilder().registerTypeAdapter(StationResponse.class, new StationResponseDeserializer()).create();
        OtrlRestAdapterBuilder restBuilder = new OtrlRestAdapterBuilder();
        restBuilder.setRequestInterceptor(new AuthorizationInterceptor());
        restBuilder.setConverter(new GsonConverter(gson));
        // Only the first vararg is used; with no argument, or with an empty or null first one, the
        // builder keeps its default endpoint.
        if (endpoint.length > 0 && !TextUtils.isEmpty(endpoint[0])) {
            restBuilder.setEndpoint(endpoint[0]);
        }
        try {
            StationEndpoint stationEndpoint = restBuilder.build().create(StationEndpoint.class);
            StationResponse stationResponse = stationEndpoint.getAllStations();
            // A null response or an empty list leaves the stored stations untouched, yet the
            // method still returns SUCCESS.
            if (stationResponse != null && stationResponse.hasStations()) {
                JourneyContract.Stations.replaceStations(stationResponse.getStations());
            }
        } catch (RetrofitError retrofitError) {
            QLog.stackTraceToString(retrofitError);
            // NETWORK covers I/O failures; any other kind, such as an HTTP error status or a
            // conversion failure, maps to UNEXPECTED_ERROR.
            if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                return OperationStatus.NETWORK_ERROR;
            } else {
                return OperationStatus.UNEXPECTED_ERROR;
            }
        }
        return OperationStatus.SUCCESS;
    }

}
