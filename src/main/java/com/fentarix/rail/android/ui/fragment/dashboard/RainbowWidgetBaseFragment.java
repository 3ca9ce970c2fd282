/*
 * Shows rainbow route status lines in a dashboard widget, fed from two paths. A loader queries the
 * visible RainbowBoardRoute rows and swaps each result cursor into an adapter that the subclass
 * supplies and that is bound to listView. While the fragment is started, a handler runs a
 * self-rescheduling runnable that asks a RainbowboardWidgetHelper to fetch routes from the
 * service. The helper reports back through the RainbowWidgetController callbacks. The call order
 * is onCreate (query, manager, adapter), onViewCreated (attach adapter), onActivityCreated (start
 * loaders), and onStart/onStop (bus registration and status updates), and pull-to-refresh events
 * force an immediate fetch.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Subscribe;

/**
 * Subclasses only have to supply createAdapter; the query, loader wiring and update timing all
 * live here.
 */
public abstract class RainbowWidgetBaseFragment extends BaseWidgetFragment implements JourneyProviderListener,
        RainbowWidgetController {
    public static final String TAG = RainbowWidgetBaseFragment.class.getSimpleName();
    /**
     * @return an {@link android.widget.Adapter} to be set on the list view
     */
    protected abstract CursorAdapter createAdapter();
    /**
     * mListView, that displays a list of rainbow lines
     */
    LinearListView listView;
    /**
     * Delay before the first update on startup
     */
    private static final long initialStatusDelay = PropertyManagerFactory.getPropertyManager().getRainbowInitialDelay();
    /**
     * Interval between 2 updates
     */
    private static final long statusUpdateInterval = PropertyManagerFactory.getPropertyManager().getRainbowUpdateInterval();
    /**
     * Our Handler used to execute operations on the main thread
     */
    private final Handler handler = new Handler();
    /**
     * Runnable that will trigger status update
     */
    private final RainbowStatusUpdateRunnable statusUpdateRunnable = new RainbowStatusUpdateRunnable();
    /**
     * Provides access to all the stored preferences
     */
    private final PrefsHelper prefs = PrefsHelperFactory.getInstance();
    /**
     * Manages interaction with the loader
     */
    private JourneyProviderManager providerManager;
    /**
     * Built once in onCreate and reattached whenever a view is created; only its cursor changes,
     * through onLoadFinished and onLoaderReset.
     */
    private CursorAdapter adapter;
    /**
     * Replaced with a new instance on every restartStatusUpdates, which happens before the
     * runnable is posted, so fetchRainbowboard finds it set on the startup path.
     */
    private RainbowboardWidgetHelper helper;

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getTitleResId() {
        return R.string.service_updates;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getWidgetLayoutResId() {
        return R.layout.fragment_rainbow_widget;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createEmptyView(LayoutInflater inflater) {
        TextView emptyView = (TextView) inflater.inflate(R.layout.empty_widget, null, false);
        emptyView.setText(R.string.add_a_rainbow_line);
        return emptyView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onWidgetClick(View v) {
        // A widget click and a settings click open the same RainbowSettingsFragment; only the
        // settings click also sends an analytics screen.
        getNavigationController().pushFragment(RainbowSettingsFragment.newInstance(), null, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Selects only rows whose visibility is 1, ordered by sequence. The selection has no
        // placeholders, so the argument array is empty. The loader id comes from the content URI,
        // so the same URI always maps to the same id.
        final JourneyQuery query = new JourneyQueryBuilder()
                .setLoaderId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.RainbowBoardRoute.contentUri))
                .setUri(JourneyContract.RainbowBoardRoute.contentUri).addProjection("_id")
                .addProjection("route_name").addProjection("status_name").addProjection("group_name")
                .addProjection("foreground_color").addProjection("background_color")
                .addProjection("traffic_light").addProjection("status_id").addProjection("visibility")
                .setSortOrder("sequence ASC")
                .setSelection("visibility== 1", new String[0]).build();

        // The fragment is passed twice; it implements JourneyProviderListener, and its
        // onLoadFinished and onLoaderReset below receive the loader results.
        providerManager = new JourneyProviderManager(getActivity(), this, query, this);

        // Created before any view exists, so that onViewCreated can attach it to listView.
        adapter = createAdapter();

        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listView is the field that the ViewInjector binds and that its reset sets back to null.
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaders start only once the activity exists, after the query and manager were built in
        // onCreate.
        providerManager.startLoaders();
    }

    /**
     * Holds the anonymous subscriber so that onStop can unregister the same reference that onStart
     * registered.
     */
    private Object busSubscriber;

    @Override
    public void onStart() {
        super.onStart();
        // A separate object means the bus sees only onPullToRefresh, and a new one is made on
        // every start.
        busSubscriber = new Object() {
            @Subscribe
            public void onPullToRefresh(PullToRefreshEvent event) {
                refresh();
            }
        };
        BusProvider.getInstance().getBus().register(busSubscriber);
        // Schedules the first fetch after initialStatusDelay and cancels any earlier schedule or
        // helper first.
        restartStatusUpdates();
    }

    @Override
    public void onStop() {
        BusProvider.getInstance().getBus().unregister(busSubscriber);
        // After stop, no runnable stays queued and the current helper's subscription is cancelled,
        // so no fetch runs while the fragment is stopped.
        stopStatusUpdates();
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSettingsVisible() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSettingsClick(View v) {
        Analytics.View.sendScreen("RainbowboardEdit");
        getNavigationController().pushFragment(RainbowSettingsFragment.newInstance(), null, true);
    }

    /**
     * Restarts the rainbow fetch process
     */
    private void restartStatusUpdates() {
        // Stopping first prevents a second runnable chain and cancels the previous helper's
        // request before that helper is replaced.
        stopStatusUpdates();

        // The fragment is the controller, so onRainbowLoaded and onRainbowLoadFailed come back
        // here.
        helper = new RainbowboardWidgetHelper(this);
        handler.postDelayed(statusUpdateRunnable, initialStatusDelay);
    }

    /**
     * Stops the rainbow fetch process
     */
    private void stopStatusUpdates() {
        // A null token removes every pending callback and message on this handler, including any
        // queued statusUpdateRunnable.
        handler.removeCallbacksAndMessages(null);
        if (helper != null) {
            helper.cancel();
        }
    }

    /**
     * Fetch rainbow status
     */
    private void fetchRainbowboard() {
        helper.fetchRoutes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        providerManager = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery query) {
        adapter.swapCursor(data);
        // A result with zero rows switches the widget to the empty view that asks the user to add
        // a rainbow line.
        setShowEmptyView(data.getCount() == 0);
    }

    @Override
    public void onRainbowLoadFailed() {
        setShowEmptyView(false);
    }

    @Override
    public void onRainbowLoaded() {
        clearLastUpdate();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing a null cursor makes the adapter let go of the loader's cursor when the loader is
        // reset.
        adapter.swapCursor((Cursor) null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refresh() {
        // when a pull to refresh is performed, we remove all callbacks and force an update
        handler.removeCallbacksAndMessages(null);
        // Posting with no delay runs the fetch on the next loop pass, and the runnable then
        // reschedules itself at the normal interval.
        handler.post(statusUpdateRunnable);

        showProgress();
    }

    /**
     * Refreshes the rainbow board data
     */
    final class RainbowStatusUpdateRunnable implements Runnable {
        @Override
        public void run() {
            // Removing its own pending copies first keeps at most one runnable scheduled, even
            // when refresh and the timer overlap.
            handler.removeCallbacks(this);
            // With a Spiced parent, fetches happen at initialStatusDelay and then every
            // statusUpdateInterval after that; for any other parent, the chain stops here until
            // the next refresh or onStart.
            if (getParentFragment() instanceof Spiced) {
                fetchRainbowboard();
                handler.postDelayed(this, statusUpdateInterval);
            }
        }
    }

}
