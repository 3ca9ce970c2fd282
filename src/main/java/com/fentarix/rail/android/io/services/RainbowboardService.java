package com.fentarix.rail.android.io.services;

import com.fentarix.rail.android.io.model.nexusalpha.Rainbowboard;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * The routes of the rainbow board with the given id.
 */
public interface RainbowboardService {

    @GET("/{id}")
    Observable<Rainbowboard> getRoutes(@Path("id") String id);
}
