/*
 * Declares the same smartcard GET twice: the first form blocks and returns the response, and the
 * second returns at once and delivers the response to the callback.
 */
package com.fentarix.rail.android.io.retrofit.smartcard;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface SmartcardEndpoint {

    @GET("/customers/{cid}/smartcard")
    SmartcardResponse getSmartcard(
            @Path(value = "cid") String customerId);

    @GET("/customers/{cid}/smartcard")
    void getSmartcard(
            @Path(value = "cid") String customerId,
            Callback<SmartcardResponse> callback);

}
