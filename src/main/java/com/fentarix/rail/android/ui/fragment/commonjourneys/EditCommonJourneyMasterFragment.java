/*
 * Shows the saved common journeys as a drag-sortable list that the user can reorder, open or add
 * to. onCreate builds the provider query, and getQuery and createAdapter hand that same query to
 * the base class and to the adapter, which reads its column indexes from it. Tapping a row
 * rebuilds a journey from the cursor and opens the matching edit screen. The add action opens the
 * add screen only once the cursor has loaded and the max-journeys check allows it.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.AbsEditMasterFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortCursorAdapter;

public class EditCommonJourneyMasterFragment extends AbsEditMasterFragment
{

    /**
     * Shared by the base class through getQuery and by the adapter; its column order defines the
     * indexes used in buildJourney.
     */
    private JourneyQuery query;

    public static EditCommonJourneyMasterFragment newInstance()
    {
        return new EditCommonJourneyMasterFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.list_content_draggable, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDragEnabled(true);
    }

    @Override
    public void onCreate(final Bundle arguments)
    {
        // Built before super.onCreate, so the query exists by the time the base class runs its own
        // setup. Rows are ordered by stored position, and ties fall back to newest timestamp
        // first; timestamp is used for sorting but is not fetched.
        query = new JourneyQueryBuilder()
                .setLoaderId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.SavedJourneys.contentUri))
                .setUri(JourneyContract.SavedJourneys.contentUri)
                .addColumn("_id")
                .addColumn("journey_id")
                .addColumn("origin")
                .addColumn("destination")
                .addColumn("via")
                .addColumn("toc")
                .addColumn("direct_trains")
                .addColumn("position")
                .setSortOrder("position ASC,timestamp DESC")
                .build();
        super.onCreate(arguments);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_common_journeys);
    }

    @Override
    protected DragSortCursorAdapter createAdapter()
    {
        return new EditCommonJourneyMasterFragmentAdapter(getActivity(), query);
    }

    @Override
    protected JourneyQuery getQuery()
    {
        return query;
    }

    @Override
    protected void onAddClicked()
    {
        // Nothing happens until the cursor has loaded. The current row count goes to the max
        // check, which shows its dialog on the child manager and returns whether adding is
        // allowed.
        final Cursor cursor = getCursor();
        if (cursor != null)
        {
            if (SaveCommonJourneyMaxDialogFragment.checkMaxCommonJourneys(getChildFragmentManager(),
                    cursor.getCount()))
            {
                Analytics.View.sendScreen("AddCommonJourney");
                Analytics.CommonJourneyEvent.send("ShowAddScreen");
                getNavigationController().showFragment(AddCommonJourneyFragment.newInstance(), null, true);
            }
        }
    }

    @Override
    protected CharSequence getEmptyText()
    {
        return getString(R.string.tap_plus_to_add_a_common_station);
    }

    @Override
    public void onListItemClick(final ListView list, final View view, final int position,
                                final long id)
    {
        super.onListItemClick(list, view, position, id);
        // The factory decides whether the plain or the Thameslink edit fragment is opened.
        final EditCommonJourneyDetailFragment fragment =
                EditCommonJourneyDetailFragmentFactory.create(buildJourney(position));
        getNavigationController().showFragment(fragment, null, true);
    }

    /**
     * Moves the shared cursor to the tapped row and copies its columns into a new journey. via and
     * toc stay unset when null, and direct is true only when the stored value is exactly 1 (a
     * stored 0 gives false). The toc code goes into the operator's name, and position is not
     * copied.
     */
    private NewCommonJourney buildJourney(final int position)
    {
        final Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        final NewCommonJourney journey = new NewCommonJourney();
        journey.setReference(cursor.getString(query.getColumnIndex("journey_id")));
        journey.setOrigin(new CrsCode()
                .setCrsCode(cursor.getString(query.getColumnIndex("origin"))));
        journey.setDestination(new CrsCode()
                .setCrsCode(cursor.getString(query.getColumnIndex("destination"))));
        final String viaCode = cursor.getString(query.getColumnIndex("via"));
        if (viaCode != null)
        {
            journey.setVia(new CrsCode().setCrsCode(viaCode));
        }

        journey.setDirect((cursor.getInt(query.getColumnIndex("direct_trains")) == 1));

        final String tocCode = cursor.getString(query.getColumnIndex("toc"));
        if (tocCode != null)
        {
            final Operator operator = new Operator();
            operator.setName(tocCode);
            journey.setOperator(operator);
        }
        return journey;
    }
}
