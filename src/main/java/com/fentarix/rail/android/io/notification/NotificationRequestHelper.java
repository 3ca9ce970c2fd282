/*
 * Fetches notifications for a set of codes over a Retrofit service whose Gson reads each
 * Notification through NotificationTypeAdapter. fetchNotifications cancels any request still
 * running, then subscribes to the new one; the response is first handed to NotificationHelper to
 * save its messages, and only then is the callback told the load finished. An error in the
 * request, the parsing or the save reaches the error handler instead. The single subscription
 * field is shared by fetchNotifications and cancel, so only the latest request can reach the
 * callback.
 */
package com.fentarix.rail.android.io.notification;

import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.io.model.imaginet.NotificationHelper;
import com.fentarix.rail.android.io.model.imaginet.NotificationResponse;
import com.fentarix.rail.android.io.services.NotificationService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class NotificationRequestHelper {

  private final Gson gson = new GsonBuilder()
      .registerTypeAdapter(Notification.class, new NotificationTypeAdapter())
      .create();

  private final NotificationService notificationService = new RestAdapter.Builder()
      .setConverter(new GsonConverter(gson))
      .setEndpoint("https://www.train-operator.example/")
      .setClient(new OkClient(GAGApplication.getInstance().getOkHttpClient()))
      .build()
      .create(NotificationService.class);

  private Subscription subscription;
  private final INotificationsCallback callback;

  public NotificationRequestHelper(INotificationsCallback callback) {
    this.callback = callback;
  }

  /**
   * Does nothing before the first fetch; once unsubscribed, neither handler of that request runs.
   */
  public void cancel() {
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }

  public void fetchNotifications(String[] codes) {
    // Codes are sent as one comma-separated value, e.g. {"A", "B"} becomes "A,B"; an empty array
    // gives an empty string.
    String stringCodes = TextUtils.join(",", codes);
    cancel();
    subscription = notificationService
        .getNotifications(stringCodes)
        .map(createResponseMapper())
        .subscribe(createSuccessHandler(), createErrorHandler());
  }

  private Func1<NotificationResponse, NotificationResponse> createResponseMapper() {
    return new Func1<NotificationResponse, NotificationResponse>() {
      @Override
      public NotificationResponse call(NotificationResponse notificationResponse) {
        NotificationHelper.saveNotifications(notificationResponse.getMessages());
        return notificationResponse;
      }
    };
  }

  private Action1 createSuccessHandler() {
    return new Action1<NotificationResponse>() {
      @Override
      public void call(NotificationResponse notificationResponse) {
        handleSuccess(notificationResponse);
      }

      // The response is not passed on; the callback only learns that loading finished.
      public void handleSuccess(NotificationResponse notificationResponse) {
        callback.onNotificationsLoaded();
      }
    };
  }

  private Action1<Throwable> createErrorHandler() {
    return new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        handleError(throwable);
      }

      // The throwable is dropped, so the callback gets no detail of the failure.
      public void handleError(Throwable throwable) {
        callback.onNotificationsError();
      }
    };
  }
}
