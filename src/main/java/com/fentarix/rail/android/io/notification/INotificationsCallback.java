package com.fentarix.rail.android.io.notification;

/**
 * Told when a notifications fetch has been stored, or has failed.
 */
public interface INotificationsCallback {

  void onNotificationsLoaded();

  void onNotificationsError();
}
