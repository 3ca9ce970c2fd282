package com.fentarix.rail.android.io.retrofit.orders;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The orders of the signed-in customer's session.
 */
public interface OrderEndpoint {

    @GET("/orders")
    void getOrders(
            @Query(value = "sessionToken") String sessionToken,
            Callback<OrderResponse> callback);

}
