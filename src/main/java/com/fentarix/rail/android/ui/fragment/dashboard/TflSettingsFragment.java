/*
 * Shows every stored TfL line in a drag-sortable list so the user can toggle each line's
 * visibility and change the order, then writes both back to the content provider when the save
 * action is chosen. onCreate builds a query on the line status table, onActivityCreated starts its
 * loader, and onLoadFinished turns the cursor into LineStatus objects that the fragment and its
 * adapter then hold as one shared list. Taps flip visibility and drags renumber positions in that
 * shared list in memory only. Nothing is persisted until saveSettings applies one batch and pops
 * the back stack.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.BlockingListView;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.ViewUtils;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class TflSettingsFragment extends BaseFragment implements JourneyProviderListener {

    private JourneyProviderManager providerManager;
    private TflLineVisibilityAdapter lineVisibilityAdapter;
    /**
     * Starts empty, so a save before the first load sends an empty batch. After a load, the
     * adapter holds this same list object, so reorders made by drop show up here too.
     */
    private List<LineStatus> lineStatuses = new ArrayList<LineStatus>();


    /**
     * Left package-private; the view injector writes and clears it directly.
     */
    BlockingListView listView;

    /**
     * Enabling the options menu is what lets onCreateOptionsMenu add the save action.
     */
    public static TflSettingsFragment newInstance() {
        TflSettingsFragment myFragment = new TflSettingsFragment();
        myFragment.setHasOptionsMenu(true);
        return myFragment;
    }

    /**
     * Toggles the tapped line in memory and redraws the rows. The position indexes straight into
     * lineStatuses because the only extra row is the footer, which comes after every line.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LineStatus lineStatus = lineStatuses.get(position);
            lineStatus.setVisible(!lineStatus.isVisible());
            lineVisibilityAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every line (no selection) along with its visibility and position, ordered by saved
        // position and then by name ignoring case; for example, "alpha" and "Beta" at the same
        // position sort with alpha first.
        JourneyQuery query = new JourneyQueryBuilder().loaderId(LoaderIdGenerator.INSTANCE.generateId(JourneyContract.TflLineStatus.uri))
            .uri(JourneyContract.TflLineStatus.uri).column("_id").column("line_id")
            .column("line_name").column("line_status_code")
            .column("is_active").column("visibility")
            .column("position").sortOrder("position ASC,line_name COLLATE NOCASE ASC").build();
        // The fragment is passed twice; as the JourneyProviderListener it receives query results
        // in onLoadFinished.
        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
        // Created before the view exists so that onViewCreated can attach it and later loads can
        // feed it.
        lineVisibilityAdapter = new TflLineVisibilityAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tfl_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(lineVisibilityAdapter);
        // Drag reordering is handled by the adapter, which implements
        // DragSortListView.DropListener.
        listView.setDragEnabled(true);

        // The false flag makes the info footer unselectable. Because it is added after the lines,
        // list positions still equal indexes into lineStatuses.
        listView.addFooterView(LayoutInflater.from(view.getContext()).inflate(R.layout.edit_dashboard_full_info_dark, null), null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        providerManager.startLoaders();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        // Each reload replaces the shared list with a fresh read, which drops any toggles or drags
        // not yet saved.
        lineStatuses = JourneyContract.TflLineStatus.readLineStatuses(cursor);
        lineVisibilityAdapter.setLineStatuses(lineStatuses);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // nothing to be done here
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tfl_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only the save action is handled here; any other item falls through to the base class.
        switch (item.getItemId()) {
            case R.id.action_save_tfl_settings:
                saveSettings();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Builds one update per line carrying its line_id, its visibility as 1 or 0, and its current
     * position. The updates are applied in a single batch against the provider authority. Provider
     * errors are only printed, and the back stack is popped either way, so the screen closes
     * whether or not the batch succeeded.
     */
    private void saveSettings() {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        for (LineStatus status : lineStatuses) {
            // Logs an Edit event per line, passing the inverse of its visibility flag.
            Analytics.TFLEvent.sendVisibility("Edit", status.getLine().getName(), !status.isVisible());
            ContentValues cv = new ContentValues();
            cv.put("line_id", status.getLineId());
            cv.put("visibility", status.isVisible() ? 1 : 0);
            cv.put("position", status.getPosition());
            cpo.add(ContentProviderOperation.newUpdate(JourneyContract.TflLineStatus.uri).withValues(cv).build());
        }

        try {
            final ContentResolver resolver = getActivity().getContentResolver();
            final String providerName = "com.londonmidland.ontrack.provider";
            resolver.applyBatch(providerName, cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and home button are set again every time the screen resumes.
        ActionBar bar = mAppCompatActivity.getSupportActionBar();
        bar.setTitle(R.string.tfl_settings_fragment_title);
        bar.setHomeButtonEnabled(true);
    }

    /**
     * Adapter over the shared LineStatus list. getItemId returns the row position, so an item's id
     * changes when its row is moved.
     */
    static final class TflLineVisibilityAdapter extends BaseAdapter implements DragSortListView.DropListener {
        private final LayoutInflater inflater;

        // To avoid NPE's we will set a empty list by default and fill it
        // through the loader.
        private List<LineStatus> lineStatuses = new ArrayList<LineStatus>();

        public TflLineVisibilityAdapter(final Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list rather than a copy, so reorders made by drop change the list the
         * fragment later saves.
         */
        public void setLineStatuses(final List<LineStatus> lineStatuses) {
            this.lineStatuses = lineStatuses;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.lineStatuses.size();
        }

        public LineStatus getLineStatus(int i) {
            return this.lineStatuses.get(i);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public Object getItem(int pos) {
            return getLineStatus(pos);
        }

        /**
         * Moves one row and renumbers every line's position to its new index. Example: with
         * A,B,C,D at positions 0 to 3, drop(3,1) removes D, leaving A,B,C, then inserts it at
         * index 1 to give A,D,B,C, renumbered 0 to 3.
         */
        @Override
        public void drop(int from, int to) {
            synchronized (lineStatuses) {
                LineStatus item = lineStatuses.remove(from);
                lineStatuses.add(to, item);
                int i = 0;
                for (LineStatus lineStatus : lineStatuses) {
                    lineStatus.setPosition(i++);
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            View view;

            // Recycled rows reuse the ViewHolder kept in their tag, so the child views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                view = inflater.inflate(R.layout.layout_tfl_settings, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // The colour swatch is enabled only for visible lines, and below the name of a hidden
            // line drops to 30% opacity.
            viewHolder.lineColorView.setEnabled(getLineStatus(position).isVisible());
            viewHolder.lineNameView.setText(getLineStatus(position).getLine().getName());
            
            ViewUtils.setBackgroundCompat(viewHolder.lineColorView, LineStatus.getLineBackground(getLineStatus(position).getLine().getName()));

            // Dim the name of hidden lines
            if (getLineStatus(position).isVisible()) {
                ViewCompat.setAlpha(viewHolder.lineNameView, 1f);
            } else {
                ViewCompat.setAlpha(viewHolder.lineNameView, 0.3f);
            }

            // The drag handle is made visible on every bind, recycled rows included.
            viewHolder.moveHandle.setVisibility(View.VISIBLE);
            return view;
        }
    }

    /**
     * Holds the row's line colour swatch, drag handle and name views, found once when the row is
     * inflated.
     */
    static class ViewHolder {
        final ImageView lineColorView;
        final ImageView moveHandle;
        final TextView lineNameView;

        public ViewHolder(View view) {
            this.lineColorView = (ImageView) view.findViewById(R.id.tfl_line_color);
            this.moveHandle = (ImageView) view.findViewById(R.id.move);
            this.lineNameView = (TextView) view.findViewById(R.id.tfl_line_name);
        }
    }
}
