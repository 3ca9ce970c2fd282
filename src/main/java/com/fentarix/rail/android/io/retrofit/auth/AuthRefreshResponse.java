/*
 * Wraps the token pair returned by the refresh call under a result field.
 */
package com.fentarix.rail.android.io.retrofit.auth;

public class AuthRefreshResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

}
