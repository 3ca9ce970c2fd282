package com.fentarix.rail.android.io.retrofit.auth;

import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Path;

/**
 * Ends the customer session of the given token.
 */
public interface AuthEndpoint {

    @DELETE("/auth/{token}")
    void logOut(
            @Path(value = "token") String token,
            Callback<OrderResponse> callback);

}
