/*
 * Dashboard widget that lists the visible TfL lines from the local line status table and keeps
 * them current by polling a remote line status request. A loader query filtered to visibility 1
 * feeds a CursorAdapter. While the fragment is resumed, a Handler runs an update runnable after an
 * initial delay and then at a fixed interval, and each run starts at most one request through the
 * parent fragment's spice manager. A successful response is written back to the table on a
 * background task. Pull-to-refresh bus events call refresh, which triggers an immediate run, and
 * settings or widget clicks open the TFL settings screen.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.tfl.Line;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.model.tfl.LineStatusList;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.io.request.LineStatusRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.TflUtils;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TflWidgetFragment extends BaseWidgetFragment implements JourneyProviderListener {

    public static final String TAG = TflWidgetFragment.class.getSimpleName();
    /**
     * Handler on the creating thread's looper; the update runnable is the only thing this file
     * posts to it, so removeCallbacksAndMessages(null) clears just that schedule.
     */
    private final Handler handler = new Handler();
    private final TflLineStatusUpdateRunnable updateRunnable = new TflLineStatusUpdateRunnable();
    /**
     * Both delays are read once when the class loads and are shared by every instance. They are
     * passed to postDelayed, so they are milliseconds.
     */
    private static final long initialDelay = PropertyManagerFactory.getPropertyManager().getTflInitialDelay();
    private static final long repeatDelay = PropertyManagerFactory.getPropertyManager().getTflRefreshInterval();
    private JourneyProviderManager providerManager;
    private TflLineStatusAdapter lineStatusAdapter;
    /**
     * The one in-flight request, or null when none is pending. requestStatus, stopUpdates and the
     * request listener all keep to that rule.
     */
    private LineStatusRequest statusRequest;
    private final PrefsHelper prefs = PrefsHelperFactory.getInstance();

    /**
     * Written and cleared by the view injector.
     */
    LinearListView listView;

    public static TflWidgetFragment newInstance() {
        TflWidgetFragment fragment = new TflWidgetFragment();
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.london_underground_line_updates;
    }

    @Override
    protected View createEmptyView(LayoutInflater inflater) {
        TextView emptyView = (TextView) inflater.inflate(R.layout.empty_widget, null, false);
        emptyView.setText(R.string.add_a_tfl_line);
        return emptyView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same table as the settings screen, but only rows with visibility 1, in the
        // user's saved order. The adapter reads columns by index from this projection: 0 is _id, 1
        // is line_name, 2 is line_status_code.
        JourneyQuery query = new JourneyQueryBuilder().loaderId(LoaderIdGenerator.INSTANCE.generateId(JourneyContract.TflLineStatus.uri))
            .uri(JourneyContract.TflLineStatus.uri).column("_id")
            .column("line_name").column("line_status_code")
            .column("is_active").column("visibility")
                .sortOrder("position ASC,line_name COLLATE NOCASE ASC").selection("visibility== 1", new String[0]).build();

        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
        lineStatusAdapter = new TflLineStatusAdapter(getActivity());
        statusRequest = null;
        setHasOptionsMenu(true);
    }

    @Override
    protected int getWidgetLayoutResId() {
        return R.layout.fragment_tfl_widget;
    }

    @Override
    protected boolean isSettingsVisible() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(lineStatusAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        providerManager.startLoaders();
    }

    /**
     * Bus registration and polling run only between onResume and onPause, which undoes both with
     * unregister and stopUpdates.
     */
    @Override
    public void onResume() {
        super.onResume();
        // subscribe to event bus
        BusProvider.getInstance().getBus().register(this);

        // Trigger updates
        startUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unsubscribe from event bus
        BusProvider.getInstance().getBus().unregister(this);

        stopUpdates();
    }

    /**
     * Clears any earlier schedule first so repeated resumes never leave two update loops posted,
     * then queues the first run after initialDelay.
     */
    private void startUpdates() {
        stopUpdates();
        handler.postDelayed(updateRunnable, initialDelay);
    }

    /**
     * Removes every pending post and cancels an unfinished request. Nulling statusRequest lets the
     * next run start a fresh one.
     */
    private void stopUpdates() {
        handler.removeCallbacksAndMessages(null);

        // cancel pending request, if available
        if (statusRequest != null && !statusRequest.isCancelled()) {
            statusRequest.cancel();
        }
        statusRequest = null;
    }

    /**
     * Starts a request only when none is pending, so a run that fires while the last request is
     * still out adds nothing. The only caller is the runnable, which checks that the parent is
     * Spiced before calling, so the cast here holds.
     */
    private void requestStatus() {
        if (statusRequest == null) {
            statusRequest = new LineStatusRequest();
            ((Spiced) getParentFragment()).getSpiceManager().execute(statusRequest, new TflLineStatusRequestListener());
        }
    }

    @Override
    protected void refresh() {
        handler.removeCallbacksAndMessages(null);
        handler.post(updateRunnable);
        showProgress();
    }

    @Override
    protected void onSettingsClick(View view) {
        // Unlike onWidgetClick, this path logs a screen event before opening the same settings
        // screen.
        Analytics.View.sendScreen("TflEdit");
        getNavigationController().navigateTo(TflSettingsFragment.newInstance(), null, true);
    }

    @Override
    protected void onWidgetClick(final View v) {
        getNavigationController().navigateTo(TflSettingsFragment.newInstance(), null, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        providerManager = null;
        statusRequest = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        // The adapter takes the new cursor, and the empty view is shown when no line is marked
        // visible.
        lineStatusAdapter.swapCursor(cursor);
        setShowEmptyView(cursor.getCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor the loader is about to release, so no rows are bound from it
        // afterwards.
        lineStatusAdapter.swapCursor((Cursor) null);
    }

    /**
     * Delivered by the Otto bus only while the fragment is registered, between onResume and
     * onPause.
     */
    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event) {
        refresh();
    }

    /**
     * Writes the fetched statuses back to the line status table on a background thread.
     */
    final class DatabaseUpdateTask extends AsyncTask<LineStatusList, Void, Void> {
        /**
         * Resolved when the task is constructed in onRequestSuccess, not later on the background
         * thread.
         */
        private final ContentResolver resolver = getActivity().getContentResolver();

        @Override
        protected Void doInBackground(LineStatusList... statusLists) {
            // Only the first argument is read; the one caller passes exactly one list.
            final List<LineStatus> lineStatuses = statusLists[0].getLineStatuses();
            final ArrayList<ContentProviderOperation> cpo = new ArrayList<>(lineStatuses.size());

            // One update operation per fetched status, all applied in a single batch. Provider
            // errors are only printed.
            for (LineStatus status : lineStatuses) {
                final ContentValues cv = new ContentValues();
                cv.put("line_id", status.getLine().getDescription());
                cv.put("line_name", status.getReason());
                cv.put("line_status_code", status.getStatus().toString());
                cv.put("is_active", status.getStatus().isActive());
                cpo.add(ContentProviderOperation.newUpdate(JourneyContract.TflLineStatus.uri).withValues(cv).build());
            }

            try {
                final String authority = "com.londonmidland.ontrack.provider";
                resolver.applyBatch(authority, cpo);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Both outcomes clear statusRequest so the next scheduled run can start a new request.
     */
    final class TflLineStatusRequestListener implements RequestListener<LineStatusList> {
        private TflLineStatusRequestListener() {}

        @Override
        public void onRequestFailure(SpiceException e) {
            statusRequest = null;
            // A failure hides the empty view rather than showing it.
            setShowEmptyView(false);
        }

        @Override
        public void onRequestSuccess(LineStatusList lineStatus) {
            statusRequest = null;

            // A null body clears the pending request but writes nothing and does not call
            // clearLastUpdate.
            if (lineStatus != null) {
                new DatabaseUpdateTask().execute(lineStatus);
                clearLastUpdate();
            }
        }
    }

    final class TflLineStatusUpdateRunnable implements Runnable {
        @Override
        public void run() {
            // Removes any queued copy of itself before rescheduling, so at most one delayed run
            // stays queued.
            handler.removeCallbacks(this);

            // Only request while hosted by a parent that provides the spice manager
            if (getParentFragment() instanceof Spiced) {
                requestStatus();
                // Rescheduling happens only inside the check, so a run without a Spiced parent
                // ends the loop until startUpdates or refresh posts it again.
                handler.postDelayed(this, repeatDelay);
            }
        }
    }

    /**
     * Created with no cursor and no auto-requery flags; its cursor comes only from onLoadFinished
     * and onLoaderReset.
     */
    static final class TflLineStatusAdapter extends CursorAdapter {
        private final LayoutInflater inflater;

        public TflLineStatusAdapter(final Context context) {
            super(context, null, 0);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.element_tfl_line_status_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final View lineStatusContainer = view.findViewById(R.id.tfl_line_status_container);
            final TextView lineName = (TextView) view.findViewById(R.id.tfl_line_name);
            final TextView lineStatus = (TextView) view.findViewById(R.id.tfl_line_status_text);

            // Column 1 is line_name and column 2 is line_status_code, following the widget query's
            // projection. Enum.valueOf throws if the stored code matches no Status constant.
            final Line line = TflUtils.getLine(cursor.getString(1));
            final com.fentarix.rail.android.io.model.tfl.Status status = com.fentarix.rail.android.io.model.tfl.Status.valueOf(cursor.getString(2));

            // Get status and line color
            final int statusBackground = TflUtils.getBackgroundColorRes(line);
            final int statusTextColor = TflUtils.getTextColorRes(line);

            lineStatusContainer.setBackgroundColor(context.getResources().getColor(statusBackground));

            lineName.setText(cursor.getString(1));
            lineName.setTextColor(context.getResources().getColor(statusTextColor));

            // For an unresolved line, only the name and colours are set here; the status text view
            // is left as it was.
            if (Line.INVALID != line) {
                lineStatus.setText(status.label);
                lineStatus.setBackgroundResource(0);
                lineStatus.setTextColor(context.getResources().getColor(statusTextColor));

                // A GS status is drawn at 60% opacity; every other status is drawn at full
                // opacity.
                if (status != com.fentarix.rail.android.io.model.tfl.Status.GS) {
                    lineStatus.setAlpha(1.0f);
                } else {
                    lineStatus.setAlpha(0.6f);
                }
            }
        }
    }
}
