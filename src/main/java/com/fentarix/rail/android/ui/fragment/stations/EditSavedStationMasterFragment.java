/*
 * Lists saved stations in a draggable list and opens their editing screens. A JourneyQuery on the
 * saved-stations URI, ordered by position, feeds a SavedStationsAdapter created in createAdapter,
 * and getQuery hands the same query to the base class. The add action opens
 * AddSavedStationFragment and a row click opens EditSavedStationDetailFragment; each is given the
 * current cursor's row count.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.AbsEditMasterFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortCursorAdapter;

public class EditSavedStationMasterFragment extends AbsEditMasterFragment {

    private JourneyQuery query;

    public static EditSavedStationMasterFragment newInstance() {
        return new EditSavedStationMasterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The query is built before super.onCreate, so it is already set if the base class calls
        // getQuery there.
        query = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.savedUri))
                .setUri(JourneyContract.Stations.savedUri)
                .addProjection("_id")
                .addProjection("crs")
                .addProjection("name")
                .addProjection("alias")
                .addProjection("icon")
                .setSortOrder("position ASC")
                .addProjection("position")
                .build();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_content_draggable, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDragEnabled(true);
    }

    @Override
    protected DragSortCursorAdapter createAdapter() {
        return new SavedStationsAdapter(getActivity(), query, false);
    }

    @Override
    protected JourneyQuery getQuery() {
        return query;
    }

    @Override
    protected void onAddClicked() {
        Analytics.SavedStationsEvent.send("OpenSaveStationFromWidget");

        // The current row count is passed on as the saved count; with 3 saved stations, the add
        // screen gets 3.
        getNavigationController().navigateTo(AddSavedStationFragment.newInstance(getCursor().getCount()), null, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the title.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_saved_stations_master_title);
    }

    @Override
    protected CharSequence getEmptyText() {
        return getString(R.string.tap_plus_to_save_a_station);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Maps the list position to a cursor position through the adapter, because the two can
        // differ in a DragSortCursorAdapter once rows are dragged; reading the cursor at the raw
        // position could pick another station.
        getCursor().moveToPosition(((DragSortCursorAdapter) getListAdapter()).getCursorPosition(position));
        // The column index comes from the query, so it follows the projection order set in
        // onCreate.
        final String crs = getCursor().getString(query.getColumnIndex("crs"));
        getNavigationController().navigateTo(
                EditSavedStationDetailFragment.newInstance(crs, getCursor().getCount()), null, true);
    }
}
