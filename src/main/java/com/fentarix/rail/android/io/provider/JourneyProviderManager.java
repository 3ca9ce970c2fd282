/*
 * Runs one CursorLoader for each JourneyQuery, using the query's id as the loader id, and passes
 * results and resets to the listener paired with that query. startLoaders must be called first: it
 * fetches the loader manager, and until then restartLoaders and destroyLoaders do nothing.
 * updateQuery only swaps the pair in the array; onCreateLoader reads the array when a loader is
 * built, so a new query takes effect on the next restart.
 */
package com.fentarix.rail.android.io.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;

public class JourneyProviderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;
    private final JourneyProviderClient client;
    /**
     * Ids are expected to be distinct. With duplicates, onCreateLoader uses the first match, while
     * the finish and reset callbacks go to every matching listener.
     */
    private Pair<JourneyQuery, JourneyProviderListener>[] queryListeners;
    private LoaderManager loaderManager;

    /**
     * Convenience form for one query owned by a fragment; it builds a one-element pair array and
     * uses the fragment's loader manager.
     */
    public JourneyProviderManager(
            Context context, Fragment fragment, JourneyQuery query, JourneyProviderListener listener) {
        this(context,
                new JourneyProviderFragmentClient(fragment),
                new Pair[] { Pair.create(query, listener) });
    }

    public JourneyProviderManager(
            Context context, JourneyProviderClient client,
            Pair<JourneyQuery, JourneyProviderListener>... queryListeners) {
        this.context = context;
        this.client = client;
        this.queryListeners = queryListeners;
    }

    public void startLoaders() {
        // Fetched here rather than in the constructor; the restart and destroy methods test it for
        // null.
        loaderManager = client.getLoaderManager();
        for (Pair<JourneyQuery, JourneyProviderListener> pair : queryListeners) {
            // initLoader reuses an existing loader with the same id, and its last result, instead
            // of creating a new one.
            loaderManager.initLoader(pair.first.getId(), null, this);
        }
    }

    public void restartLoaders() {
        if (loaderManager != null) {
            for (Pair<JourneyQuery, JourneyProviderListener> pair : queryListeners) {
                loaderManager.restartLoader(pair.first.getId(), null, this);
            }
        }
    }

    public void destroyLoaders() {
        if (loaderManager != null) {
            for (Pair<JourneyQuery, JourneyProviderListener> pair : queryListeners) {
                loaderManager.destroyLoader(pair.first.getId());
            }
        }
    }

    /**
     * Looks up the pair by query id and keeps that pair's listener. For example, with ids 1 and 2
     * and a query of id 2, entry 1 becomes (query, its old listener).
     */
    public void updateQuery(JourneyQuery query) {
        int found = 0;
        JourneyProviderListener listener = null;

        for (; found < queryListeners.length; found++) {
            Pair<JourneyQuery, JourneyProviderListener> pair = queryListeners[found];
            if (pair.first.getId() == query.getId()) {
                listener = pair.second;
                break;
            }
        }
        // No matching query: the first entry is replaced and keeps its listener
        if (found >= queryListeners.length) {
            found = 0;
            listener = queryListeners[0].second;
        }
        queryListeners[found] = Pair.create(query, listener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null when no registered query has the requested id.
        CursorLoader loader = null;

        for (int i = 0; i < queryListeners.length; i++) {
            Pair<JourneyQuery, JourneyProviderListener> pair = queryListeners[i];
            if (pair.first.getId() != id) continue;
            loader = new CursorLoader(
                    context,
                    pair.first.getUri(),
                    pair.first.getProjection(),
                    pair.first.getSelection(),
                    pair.first.getSelectionArgs(),
                    pair.first.getSortOrder());
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every pair with a matching id is notified and receives its own query.
        for (Pair<JourneyQuery, JourneyProviderListener> pair : queryListeners) {
            if (loader.getId() == pair.first.getId()) {
                pair.second.onLoadFinished(loader, cursor, pair.first);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        for (Pair<JourneyQuery, JourneyProviderListener> pair : queryListeners) {
            if (loader.getId() == pair.first.getId()) {
                pair.second.onLoaderReset(loader);
            }
        }
    }
}
