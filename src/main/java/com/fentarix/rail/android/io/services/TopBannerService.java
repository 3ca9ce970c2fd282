package com.fentarix.rail.android.io.services;

import com.fentarix.rail.android.io.model.nre.MessageApi;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * Top banner messages for the operator given by value, read with the messages API key.
 */
public interface TopBannerService {

    @GET("/messages")
    Observable<MessageApi> getMessage(@Query("apikey") String apiKey, @Query("toc") String value);
}
