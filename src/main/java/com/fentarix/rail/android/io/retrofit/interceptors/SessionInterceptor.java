/*
 * Retries a request once after a 401 response, having first obtained a new customer token through
 * the refresh endpoint. The new access and refresh tokens are saved to preferences before the
 * retry. AuthenticationInterceptor reads the stored access token, so later requests pick up the
 * new value.
 */
package com.fentarix.rail.android.io.retrofit.interceptors;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.auth.AuthRefreshEndpoint;
import com.fentarix.rail.android.io.retrofit.auth.AuthRefreshRequest;
import com.fentarix.rail.android.io.retrofit.auth.AuthRefreshResponse;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * An {@link com.squareup.okhttp.Interceptor} that handles {@link HttpURLConnection#HTTP_UNAUTHORIZED}
 * response by refreshing auth token and simply retries with the new one obtained from the response.
 */
public final class SessionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The refresh method returns its response instead of taking a callback, so the call is
            // synchronous and finishes on this thread before the retry.
            AuthRefreshEndpoint authRefreshEndpoint = new OtrlRestAdapterBuilder()
                    .setRequestInterceptor(new AuthenticationInterceptor())
                    .build()
                    .create(AuthRefreshEndpoint.class);
            String refreshToken = PrefsHelperFactory.getInstance().getRefreshToken();
            AuthRefreshResponse refreshResponse =
                    authRefreshEndpoint.refreshCustomerToken(new AuthRefreshRequest(refreshToken));
            String updatedToken = refreshResponse.getResult().getCustomerToken();
            String updatedRefreshToken = refreshResponse.getResult().getRefreshToken();
            PrefsHelper prefs = PrefsHelperFactory.getInstance();
            prefs.setAccessToken(updatedToken);
            prefs.setRefreshToken(updatedRefreshToken);
            // The first response body is closed before proceeding again so that its connection is
            // released; a 401 on the retry is returned as is, with no second refresh.
            response.body().close();
            response = chain.proceed(request.newBuilder()
                    .removeHeader("x-customer-token")
                    .addHeader("x-customer-token", updatedToken)
                    .build()
            );

        }
        return response;
    }
}
