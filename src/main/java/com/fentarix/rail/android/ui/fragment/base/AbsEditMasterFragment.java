/*
 * Shows a drag-sortable list fed by a cursor from a JourneyProviderManager, with an add action in
 * the options menu. Subclasses supply the query, the adapter and the add handler. onCreate builds
 * the manager and the adapter, onViewCreated attaches the adapter, and onActivityCreated starts
 * the loaders. Each finished load swaps the new cursor into the adapter and keeps it for
 * getCursor.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortCursorAdapter;

public abstract class AbsEditMasterFragment extends BaseListFragment implements JourneyProviderListener {
    private DragSortCursorAdapter dragAdapter;
    private Cursor cursor;
    private JourneyProviderManager journeyManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The manager is built here so it exists before onActivityCreated starts the loaders.
        // getQuery is called before any view exists.
        journeyManager = new JourneyProviderManager(getActivity(), this, getQuery(), this);
        // Built in onCreate, before any view exists, so createAdapter must not depend on the list
        // view. The adapter outlives view recreation and is handed to setListAdapter each time
        // onViewCreated runs.
        dragAdapter = createAdapter();
    }

    protected abstract DragSortCursorAdapter createAdapter();

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated has located the list view, so the adapter goes onto the
        // list at once.
        setListAdapter(dragAdapter);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        journeyManager.startLoaders();
    }

    protected abstract JourneyQuery getQuery();

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_master_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The add item is handled but not consumed: the result still comes from super, so other
        // handlers also see the selection.
        switch (item.getItemId()) {
            case R.id.menu_add:
                onAddClicked();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void onAddClicked();

    @Override
    public void onLoadFinished(final Loader<Cursor> cursorLoader, final Cursor cursor, final JourneyQuery query) {
        this.cursor = cursor;
        dragAdapter.swapCursor(cursor);
        // Once setListAdapter in onViewCreated has shown the list, this returns early inside
        // setListShownInternal.
        setListShown(true);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        dragAdapter.swapCursor((Cursor) null);
    }

    public Cursor getCursor() {
        return cursor;
    }
}
