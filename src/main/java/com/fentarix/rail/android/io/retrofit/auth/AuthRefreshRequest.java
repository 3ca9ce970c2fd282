/*
 * Request body for a token refresh: grant_type is fixed at refresh_token, and the token has no
 * @SerializedName, so it goes out under its field name.
 */
package com.fentarix.rail.android.io.retrofit.auth;

import com.google.gson.annotations.SerializedName;

public class AuthRefreshRequest {

    @SerializedName("grant_type")
    private String grantType = "refresh_token";

    private final String refreshToken;

    public AuthRefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
