package com.fentarix.rail.android.io.services;

import com.fentarix.rail.android.io.model.imaginet.NotificationResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * Notifications relevant to the given comma-separated station CRS codes.
 */
public interface NotificationService {

    @GET("/notifications")
    Observable<NotificationResponse> getNotifications(@Query("stations") String codes);
}
