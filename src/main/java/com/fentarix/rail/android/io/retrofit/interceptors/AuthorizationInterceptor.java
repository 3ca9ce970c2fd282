package com.fentarix.rail.android.io.retrofit.interceptors;

import com.fentarix.rail.android.secure.Keys;

import retrofit.RequestInterceptor;

/**
 * Adds the API's Basic authorization header, which every endpoint requires.
 */
public class AuthorizationInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        request.addHeader("Authorization", Keys.AUTHORIZATION);
    }
}
