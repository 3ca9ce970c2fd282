package com.fentarix.rail.android.io.retrofit.auth;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Blocking exchange of the stored refresh token for a new token pair.
 */
public interface AuthRefreshEndpoint {

    @POST("/auth/refresh")
    AuthRefreshResponse refreshCustomerToken(@Body AuthRefreshRequest request);

}
