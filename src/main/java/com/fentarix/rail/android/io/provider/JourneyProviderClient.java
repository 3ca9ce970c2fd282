/*
 * Supplies the LoaderManager on which JourneyProviderManager starts its loaders.
 */
package com.fentarix.rail.android.io.provider;

import android.support.v4.app.LoaderManager;

public interface JourneyProviderClient {
    LoaderManager getLoaderManager();
}
