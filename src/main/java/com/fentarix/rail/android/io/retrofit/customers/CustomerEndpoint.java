/*
 * A Retrofit interface that fetches one customer by id and delivers the CustomerResponse to the
 * callback asynchronously.
 */
package com.fentarix.rail.android.io.retrofit.customers;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CustomerEndpoint {

    @GET("/customers/{cid}")
    void get(
            @Path(value = "cid") String customerId,
            Callback<CustomerResponse> callback);

}
