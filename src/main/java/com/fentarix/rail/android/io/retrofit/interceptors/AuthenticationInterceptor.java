package com.fentarix.rail.android.io.retrofit.interceptors;

import com.fentarix.rail.android.app.PrefsHelperFactory;

import retrofit.RequestInterceptor;

/**
 * Interceptor for adding additional header info to endpoints that required authentication;
 * this will obtain the authentication token from the storage.
 */
public class AuthenticationInterceptor extends AuthorizationInterceptor {

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        // Parent headers go first; the customer token is fetched from storage on every request, so
        // a stored new token applies straight away.
        super.intercept(request);
        request.addHeader("x-customer-token",
                PrefsHelperFactory.getInstance().getAccessToken());
    }
}
