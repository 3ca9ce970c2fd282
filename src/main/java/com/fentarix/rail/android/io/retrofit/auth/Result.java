/*
 * Holds the new customer token and refresh token that SessionInterceptor stores after a refresh.
 */
package com.fentarix.rail.android.io.retrofit.auth;

public class Result {

    private String customerToken;
    private String refreshToken;

    public String getCustomerToken() {
        return customerToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
