/*
 * Serves as the base for station pickers that list provider rows. Subclasses supply the query and
 * the cursor adapter; this class runs the loader, swaps each matching cursor into the adapter and
 * turns a tapped row into a CrsCode for StationFragmentHelper. The journey type and picker client
 * are read from the helper in onCreate before createQuery is called, so subclasses can use them
 * when building a query. A tap also marks the station as recent through
 * SaveStationAsyncQueryHandler, and refreshQuery lets subclasses rebuild the query and restart
 * loading.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.londonmidland.ontrack.R;

public abstract class StationListFragment extends BaseListFragment implements
        AdapterView.OnItemClickListener, JourneyProviderListener {

    private final StationFragmentHelper<StationListFragment> fragmentHelper;

    protected StationsJourneyType journeyType;
    protected StationPickerClient pickerClient;

    private CursorAdapter adapter;
    private JourneyProviderManager providerManager;
    private SaveStationAsyncQueryHandler saveStationHandler;
    private JourneyQuery journeyQuery;

    /**
     * An empty or null name clears all compound drawables; otherwise the icon that
     * StationIcon.fromName resolves is placed on the left of the text.
     */
    protected static void setStationIcon(final TextView textView, final String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            final StationIcon icon = StationIcon.fromName(iconName);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon.resId, 0, 0, 0);
        }
    }

    {
        // Created in an instance initializer so the helper exists before any lifecycle call,
        // including onCreate.
        fragmentHelper = new StationFragmentHelper<>(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        journeyType = fragmentHelper.getJourneyType();
        pickerClient = fragmentHelper.getClient();
        // Any state that a subclass's createQuery needs beyond journeyType and pickerClient must
        // be ready before the subclass calls super.onCreate.
        journeyQuery = createQuery();
        providerManager = new JourneyProviderManager(getActivity(), this, journeyQuery, this);
        saveStationHandler = new SaveStationAsyncQueryHandler(getActivity(), getActivity()
                .getContentResolver());
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView = getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        listView.setOnItemClickListener(this);

        adapter = createAdapter();
        setListAdapter(adapter);
        // The list stays hidden until the first load for the current query arrives.
        setListShownNoAnimation(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        providerManager.startLoaders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveStationHandler = null;
        providerManager = null;
        journeyQuery = null;
        adapter = null;
        journeyType = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery journeyQuery) {
        final int loaderId = loader.getId();
        // Only the loader whose id matches the current query feeds the adapter; a load with any
        // other id is ignored.
        if (loaderId == this.journeyQuery.getId()) {
            adapter.swapCursor(cursor);
            setListShown(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Drops the cursor so that the adapter stops reading it once the loader releases it.
            adapter.swapCursor((Cursor) null);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
        final Cursor adapterCursor = adapter.getCursor();
        final String crsCode = getCrsAt(adapterCursor, position);
        // A row whose is_group equals 1 keeps its code in the crs column, but that code is passed
        // on as a TIPLOC code.
        final boolean isGroup = isGroupAt(adapterCursor, position);
        // A missing cursor, an out-of-range position or an empty crs ignores the tap.
        if (!TextUtils.isEmpty(crsCode)) {
            saveStationHandler.markRecent(crsCode);
            final CrsCode code = new CrsCode();
            if (isGroup) {
                code.setTiplocCode(crsCode);
            } else {
                code.setCrsCode(crsCode);
            }
            fragmentHelper.onStationSelected(code);
        }
    }

    @Override
    public String generateTag() {
        return fragmentHelper.generateTag();
    }

    protected void refreshQuery() {
        journeyQuery = createQuery();
        if (journeyQuery != null) {
            // A null query from the subclass leaves the current loader untouched.
            providerManager.updateQuery(journeyQuery);
            providerManager.restartLoaders();
        }
    }

    /**
     * Returns null when the cursor is null or cannot move to the given position.
     */
    private String getCrsAt(final Cursor cursor, final int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getString(cursor.getColumnIndex("crs"));
        }
        return null;
    }

    private boolean isGroupAt(final Cursor cursor, final int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getInt(cursor.getColumnIndex("is_group")) == 1;
        }
        return false;
    }

    public abstract StationPickerId getPickerId();

    protected abstract JourneyQuery createQuery();

    protected abstract CursorAdapter createAdapter();
}
