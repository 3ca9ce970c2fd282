/*
 * Preconfigures a Retrofit RestAdapter builder with a fixed endpoint and an OkHttp client that
 * carries a disk cache. It also exposes an OkHttp interceptor that forces cached reads. Callers
 * create the builder, may override the endpoint, request interceptor or converter, and then build
 * it and create endpoint interfaces from it.
 */
package com.fentarix.rail.android.io.retrofit;

import com.fentarix.rail.android.app.GAGApplication;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class OtrlRestAdapterBuilder extends RestAdapter.Builder {

    /**
     * Rewrites requests and responses so that they are served from the local cache for up to a year.
     */
    public static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            // Allowing responses up to 365 days stale lets the cache answer this request even
            // after the stored copy has expired.
            Request request = chain.request().newBuilder()
                    .cacheControl(new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build())
                    .build();

            Response response = chain.proceed(request);

            // 3600 * 24 * 365 gives 31536000, so the response gets max-age=31536000,
            // only-if-cached, and this replaces any Cache-Control header the server sent.
            return response.newBuilder()
                    .header("Cache-Control", String.format("max-age=%d, only-if-cached", 3600 * 24 * 365))
                    .build();
        }
    };

    public OtrlRestAdapterBuilder() {
        super();
        setEndpoint("https://api.trainoperator.example");
        OkHttpClient okHttpClient = GAGApplication.getInstance().getOkHttpClient();
        // The cache is attached only when the client has none, so a second builder does not
        // replace an existing cache; 10 * 1024 * 1024 is 10,485,760 bytes.
        if (okHttpClient.getCache() == null) {
            File cacheDir = new File(GAGApplication.getInstance().getApplicationContext().getCacheDir(), "okHttpCache");
            Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
            okHttpClient.setCache(cache);
        }
        setClient(new OkClient(okHttpClient));
    }
}
