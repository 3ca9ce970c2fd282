/*
 * Receives each finished cursor together with the query that produced it, or the reset of that
 * loader.
 */
package com.fentarix.rail.android.io.provider;

import android.database.Cursor;
import android.support.v4.content.Loader;

public interface JourneyProviderListener {
    void onLoadFinished(Loader<Cursor> id, Cursor cursor, JourneyQuery query);

    void onLoaderReset(Loader<Cursor> id);
}
