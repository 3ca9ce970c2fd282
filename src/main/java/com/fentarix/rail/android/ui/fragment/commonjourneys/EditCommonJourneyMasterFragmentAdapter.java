/*
 * Renders each saved journey row and writes drag-and-drop reordering back to the provider. Each
 * row shows the origin and destination station names through a shared two-argument header format,
 * plus a second line with aliases when either station has one; stations are looked up through a
 * shared LRU cache. After a drop, every row's position column is rewritten to its new index with
 * one asynchronous update per row. The constructor passes a null cursor, so one is supplied later,
 * and column indexes come from the same query that loads it.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortCursorAdapter;

import java.util.ArrayList;

public class EditCommonJourneyMasterFragmentAdapter extends DragSortCursorAdapter
{
    private final Context context;
    private final LayoutInflater inflater;
    private final StationLruCache stationCache;
    /**
     * Looked up once from the query, so they are correct only while the cursor's columns follow
     * the query's column order.
     */
    private final int originIndex;
    private final int destinationIndex;
    private final String headerFormat;
    private JourneyQuery query;
    private AsyncQueryHandler queryHandler;

    public EditCommonJourneyMasterFragmentAdapter(final Context context, final JourneyQuery query)
    {
        // Starts with no cursor, and flag 0 turns off automatic requery; data arrives when the
        // owner swaps a cursor in.
        super(context, null, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        stationCache = StationLruCache.getInstance();
        this.query = query;
        originIndex = query.getColumnIndex("origin");
        destinationIndex = query.getColumnIndex("destination");
        headerFormat = context.getString(R.string.common_journey_header_format);
        // AsyncQueryHandler is abstract, so an empty subclass is needed; update results are not
        // observed.
        queryHandler = new AsyncQueryHandler(this.context.getContentResolver())
        {
        };
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
    {
        final View headerView =
                inflater.inflate(R.layout.include_common_journey_header, parent, false);
        // The holder attaches itself to the view as its tag, which is how bindView gets it back.
        ViewHolder.create(headerView);
        return headerView;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {
        final Station origin =
                stationCache.getStationByCrs(cursor.getString(originIndex), context);
        final Station destination =
                stationCache.getStationByCrs(cursor.getString(destinationIndex), context);

        final String originAlias = origin.getAlias();
        final String destinationAlias = destination.getAlias();

        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // headerFormat takes origin first and destination second. Example: if only the origin has
        // an alias, the second line is the origin alias followed by the destination name.
        final String primary = String.format(headerFormat, origin.getName(), destination.getName());
        if (TextUtils.isEmpty(originAlias) && TextUtils.isEmpty(destinationAlias))
        {
            viewHolder.bindOneLine(primary);
        } else
        {
            String secondary;
            if (!TextUtils.isEmpty(originAlias) && !TextUtils.isEmpty(destinationAlias))
            {
                secondary = String.format(headerFormat, originAlias, destinationAlias);
            } else if (!TextUtils.isEmpty(originAlias))
            {
                secondary = String.format(headerFormat, originAlias, destination.getName());
            } else
            {
                secondary = String.format(headerFormat, origin.getName(), destinationAlias);
            }
            // The alias line is passed first, so it is shown in primaryText and the station-name
            // line in secondaryText.
            viewHolder.bindTwoLines(secondary, primary);
        }
    }

    @Override
    public void drop(final int from, final int to)
    {
        // After super reorders the adapter's mapping, getCursorPositions lists cursor rows in
        // their new display order. Example with three rows, row 0 dragged to the end: the list is
        // [1, 2, 0], so row 1 gets position 0, row 2 gets 1, and row 0 gets 2.
        super.drop(from, to);
        final ArrayList<Integer> positions = getCursorPositions();
        for (int i = 0; i < positions.size(); ++i)
        {
            updatePosition(positions.get(i), i);
        }
    }

    /**
     * from is a cursor row and to is its new index. The journey object only carries the reference
     * and position; the update is keyed by the row's journey URI and uses the cursor row as its
     * token.
     */
    private void updatePosition(final int from, final int to)
    {
        final Cursor cursor = getCursor();
        cursor.moveToPosition(from);
        final NewCommonJourney journey = new NewCommonJourney();
        journey.setReference(cursor.getString(query.getColumnIndex("journey_id")));
        journey.setPosition(to);
        final ContentValues contentValues = new ContentValues();
        contentValues.put("position", journey.getPosition());
        queryHandler.startUpdate(from,
                null,
                JourneyContract.SavedJourneys.buildUri(journey.getReference()),
                contentValues,
                null,
                null);
    }

    /**
     * Created once per inflated row; the move handle is always made visible because every row in
     * this list can be dragged.
     */
    static class ViewHolder
    {

        TextView primaryText;
        TextView secondaryText;
        ImageView moveHandle;
        private final int padding;

        ViewHolder(final View headerView)
        {
            ButterKnife.inject(this, headerView);
            headerView.setTag(this);
            padding =
                    headerView.getResources().getDimensionPixelSize(R.dimen.margin_micro);
            moveHandle.setVisibility(View.VISIBLE);
        }

        static void create(final View headerView)
        {
            new ViewHolder(headerView);
        }

        /**
         * Top padding on the first line and bottom padding on the second make the two lines read
         * as one padded block.
         */
        void bindTwoLines(final String primary, final String secondary)
        {
            primaryText.setText(primary);
            secondaryText.setText(secondary);
            secondaryText.setVisibility(View.VISIBLE);
            primaryText.setPadding(padding, padding, padding, 0);
            secondaryText.setPadding(padding, 0, padding, padding);
        }

        /**
         * Hides the second line and pads the single line on all four sides.
         */
        void bindOneLine(final String primary)
        {
            primaryText.setText(primary);
            secondaryText.setVisibility(View.GONE);
            primaryText.setPadding(padding, padding, padding, padding);
        }
    }
}
