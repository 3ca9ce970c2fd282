/*
 * Runs app startup across AsyncTask's phases. On the main thread it first creates the
 * LocationHelper singleton. In the background it creates the prefs helper and opens the writable
 * journey database. Back on the main thread it posts AppStartupHasFinishedEvent(true) on the
 * shared bus and then schedules repeating station updates.
 */
package com.fentarix.rail.android.app;

import android.os.AsyncTask;

import com.fentarix.rail.android.app.events.AppStartupHasFinishedEvent;
import com.fentarix.rail.android.app.location.LocationHelper;
import com.fentarix.rail.android.app.receivers.WakefulStationUpdateReceiver;
import com.fentarix.rail.android.io.provider.JourneyDatabase;
import com.fentarix.rail.android.util.BusProvider;

public class GAGStartupTask extends AsyncTask<Void, Void, Void> {

    private final GAGApplication application;

    public GAGStartupTask(GAGApplication application) {
        this.application = application;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startLocationHelper();
    }

    @Override
    protected Void doInBackground(Void... params) {
        initPrefs();

        initDatabase();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        notifyStartupFinished();
        startStationUpdates();
    }

    private void startLocationHelper() {
        LocationHelper.getInstance();
    }

    private void initPrefs() {
        PrefsHelperFactory.getInstance();
        // Reading a value waits for the preferences file to load, so later reads on the main
        // thread do not block on it.
        PrefsHelperFactory.getInstance().isWelcomeScreenFinished();
    }

    private void initDatabase() {
        PrefsHelperFactory.getInstance();
        // Getting the writable database forces any creation or upgrade to happen here, off the
        // main thread.
        JourneyDatabase.getInstance(application).getWritableDatabase();
    }

    private void notifyStartupFinished() {
        BusProvider.getInstance().getBus().post(new AppStartupHasFinishedEvent(true));
    }

    private void startStationUpdates() {
        WakefulStationUpdateReceiver.scheduleRepeatingUpdate(application);
    }
}
