/*
 * Adapts a support FragmentActivity to JourneyProviderClient, so that JourneyProviderManager runs
 * its loaders on the activity's support loader manager.
 */
package com.fentarix.rail.android.io.provider;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;

public class JourneyProviderActivityClient implements JourneyProviderClient {
    private FragmentActivity activity;

    public JourneyProviderActivityClient(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return activity.getSupportLoaderManager();
    }
}
