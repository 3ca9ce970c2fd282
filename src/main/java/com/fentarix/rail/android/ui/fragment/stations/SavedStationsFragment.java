/*
 * Lists saved stations in their stored position order as a station picker list. onCreate sets up
 * the query builder before calling the parent's onCreate. The inner adapter then reads name and
 * icon by their projection positions to fill each row.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyQueryDecorator;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

public class SavedStationsFragment extends StationListFragment {
    private JourneyQueryBuilder queryBuilder;
    private SavedStationsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list sorts on the position column, which is the column SavedStationsAdapter updates
        // after a drag.
        queryBuilder = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.savedUri))
                .setUri(JourneyContract.Stations.savedUri)
                .addProjection("_id")
                .addProjection("crs")
                .addProjection("name")
                .addProjection("icon")
                .addProjection("is_group")
                .setSortOrder("position ASC");
        // The builder must exist before this call, because the parent may build the query during
        // its own onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected CursorAdapter createAdapter() {
        if(adapter == null) {
            // This is the inner CursorAdapter below, not the drag-sortable SavedStationsAdapter,
            // because the inner class shadows that name within this fragment.
            adapter = new SavedStationsAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    protected JourneyQuery createQuery() {
        // The query is built from the shared builder without clearing its selection first, so
        // whatever selection the builder holds goes into the query.
        return new JourneyQueryDecorator(journeyType, pickerClient, queryBuilder).build();
    }

    @Override
    public StationPickerId getPickerId() {
        return StationPickerId.SAVED;
    }

    @Override
    protected CharSequence getEmptyText() {
        return getText(R.string.empty_list_saved_stations);
    }

    @Override
    protected Drawable getEmptyIcon() {
        return getResources().getDrawable(R.drawable.ic_empty_saved);
    }

    class SavedStationsAdapter extends CursorAdapter {

        private LayoutInflater inflater;

        public SavedStationsAdapter(Context context) {
            super(context, null, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.element_stations_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView titleView = (TextView) view.findViewById(R.id.station_title);
            // Columns are read by their index in the builder's projection, so name and icon must
            // stay in the projection set in onCreate. setStationIcon receives the raw icon string
            // from the cursor.
            titleView.setText(cursor.getString(queryBuilder.indexOfProjection("name")));
            setStationIcon(titleView, cursor.getString(queryBuilder.indexOfProjection("icon")));
        }
    }
}
