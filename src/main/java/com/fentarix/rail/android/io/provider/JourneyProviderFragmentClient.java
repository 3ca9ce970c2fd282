/*
 * Adapts a support Fragment to JourneyProviderClient, so that JourneyProviderManager runs its
 * loaders on the fragment's own loader manager.
 */
package com.fentarix.rail.android.io.provider;

import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

public class JourneyProviderFragmentClient implements JourneyProviderClient {
    private Fragment fragment;

    public JourneyProviderFragmentClient(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return fragment.getLoaderManager();
    }
}
