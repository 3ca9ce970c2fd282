package com.fentarix.rail.android.io.retrofit.orders;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The orders of the signed-in customer, whose id fills the path.
 */
public interface OrderEndpoint {

    @GET("/customers/{cid}/orders")
    void getOrders(
            @Path(value = "cid") String customerId,
            Callback<OrderResponse> callback);

}
