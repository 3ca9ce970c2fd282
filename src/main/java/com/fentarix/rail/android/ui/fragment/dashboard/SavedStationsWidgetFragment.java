/*
 * Lists the user's saved stations in a dashboard widget. onCreate builds one query on the
 * saved-stations URI (crs, name, alias and icon, ordered by position) and shares it with the
 * provider manager and the SavedStationsAdapter. Each loader result is swapped into the adapter,
 * and the empty view shows when there are no rows. A tap looks up the CRS at the tapped position
 * and opens SavedStationFragmentDialog. Pull-to-refresh events, received only between onStart and
 * onStop, restart the loaders, and the settings and widget clicks send analytics before pushing
 * the edit or add screens.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SavedStationFragmentDialog;
import com.fentarix.rail.android.ui.fragment.stations.AddSavedStationFragment;
import com.fentarix.rail.android.ui.fragment.stations.EditSavedStationMasterFragment;
import com.fentarix.rail.android.ui.fragment.stations.SavedStationsAdapter;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Subscribe;

/**
 * Displays a list of the favourite stations of the user.
 *
 */
public class SavedStationsWidgetFragment extends BaseWidgetFragment implements JourneyProviderListener,
        LinearListView.OnItemClickListener {
    public static final String TAG = SavedStationsWidgetFragment.class.getSimpleName();

    /**
     * LinearListView that displays a list of favourite stations
     */
    LinearListView listView;
    /**
     * Manages all interaction with the loader
     */
    private JourneyProviderManager providerManager;
    /**
     * Adapter displaying favourite stations
     */
    private SavedStationsAdapter adapter;
    /**
     * The query that will be executed against the database
     */
    private JourneyQuery query;

    /**
     * @return an instance of SavedStationsWidgetFragment
     */
    public static SavedStationsWidgetFragment newInstance() {
        return new SavedStationsWidgetFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getTitleResId() {
        return R.string.dashboard_saved_stations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getWidgetLayoutResId() {
        return R.layout.fragment_saved_stations_widget;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createEmptyView(LayoutInflater inflater) {
        TextView emptyView = (TextView) inflater.inflate(R.layout.empty_widget, null, false);
        emptyView.setText(R.string.add_a_favourite_station);
        return emptyView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a field because getStationCrs reads the crs column index from this query.
        query = new JourneyQueryBuilder()
                .setLoaderId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.savedUri))
                .setUri(JourneyContract.Stations.savedUri)
                .addProjection("_id").addProjection("crs").addProjection("name").addProjection("alias")
                .addProjection("icon")
                .setSortOrder("position ASC")
                .build();

        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
        // The adapter receives the same query as the manager, so both work from one projection.
        adapter = new SavedStationsAdapter(getActivity(), query, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment is the click listener, so taps arrive in onItemClick.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Restarting here reloads the saved stations each time a view is created, not only on
        // first start.
        providerManager.restartLoaders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated's restart; both go through the same manager built in onCreate.
        providerManager.startLoaders();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the fragment itself, so its @Subscribe onPullToRefresh receives events only
        // while it is started.
        BusProvider.getInstance().getBus().register(this);
    }

    @Override
    public void onStop() {
        BusProvider.getInstance().getBus().unregister(this);
        super.onStop();
    }

    /**
     * Update favourites stations on pull to refresh
     * which will restart the loader
     */
    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event) {
        // Delegates to refresh, which restarts the loaders and shows progress.
        refresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearLastUpdate() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        providerManager = null;
        // Drops the view, adapter and manager references once the fragment is destroyed.
        listView = null;
        adapter = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery query) {
        adapter.swapCursor(data);
        // Zero rows switch the widget to the empty view that prompts the user to add a favourite
        // station.
        setShowEmptyView(data.getCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter from the loader's cursor when the loader is reset.
        adapter.swapCursor((Cursor) null);
    }

    /**
     * When the user has clicked on an item, we show a dialog.
     *
     * @see {@link com.fentarix.rail.android.ui.fragment.dialog.SavedStationFragmentDialog}
     */
    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // The CRS can be null when no cursor is loaded or the position cannot be reached, and that
        // null is passed to the dialog as is. The dialog is shown on the top fragment manager,
        // tagged with its class name.
        SavedStationFragmentDialog.newInstance(getStationCrs(adapter, position)).show(getTopFragmentManager(),
                SavedStationFragmentDialog.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSettingsClick(View v) {
        Analytics.View.sendScreen("SavedStationsEdit");
        // Settings opens the edit screen, while a widget click below opens the add screen.
        getNavigationController().pushFragment(EditSavedStationMasterFragment.newInstance(), null, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onWidgetClick(View v) {
        Analytics.CTAEvent.send("AddStation");
        getNavigationController().pushFragment(AddSavedStationFragment.newInstance(1), null, true);
    }

    /**
     * Reloads the loader
     */
    @Override
    protected void refresh() {
        // Requeries the database instead of refetching from the network, then shows progress until
        // the next load finishes.
        providerManager.restartLoaders();
        showProgress();
    }

    /**
     * @param adapter  the favourite stations adapter
     * @param position the index of the selected item
     * @return the CRS code of the selected favourite station
     */
    private String getStationCrs(CursorAdapter adapter, int position) {
        // Reads the row from the adapter's current cursor, which is the one the last
        // onLoadFinished swapped in.
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            // The column index comes from the query's projection, not from the cursor, so it
            // matches only while the cursor's columns follow that projection.
            return cursor.getString(query.getColumnIndex("crs"));
        } else {
            // Reached before the first load, after a loader reset, or when moveToPosition fails
            // for the given position.
            return null;
        }
    }
}
