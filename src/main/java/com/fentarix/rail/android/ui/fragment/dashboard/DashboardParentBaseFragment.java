/*
 * Hosts the dashboard: a pull-to-refresh screen of widget fragments with a top banner above them,
 * where subclasses supply the sortable containers and any extra widgets. onViewCreated reorders
 * the sortable views by their saved positions and builds the widgets. Each load runs a
 * DashboardParentWidgetHelper, which passes banners back through showBanners and finishes with
 * hideBanners. hideBanners re-enables the menu, stops the spinner and rebuilds the widgets. Resume
 * starts the spice manager, loads and registers on the bus, and pause undoes each of these and
 * cancels the pending load.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.MenuResetEvent;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;

public abstract class DashboardParentBaseFragment extends BaseFragment implements Spiced, IDashboardBannerWidgetView {
    public static final String TAG = DashboardParentFragment.class.getSimpleName();

    LinearLayout mPlaceHolderSortableWidgetContainer;
    FrameLayout mPlaceHolderTopBanner;
    FrameLayout mPlaceHolderCommonJourneys;
    FrameLayout mPlaceHolderSavedStations;
    FrameLayout mPlaceHolderTFL;
    FrameLayout mPlaceHolderRainbow;
    TextView mEmptyStateView;
    SwipeRefreshLayout mSwipeContainer;
    private static boolean hasAnimated = false;
    protected final PrefsHelper prefs = PrefsHelperFactory.getInstance();
    private final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);
    private final Bus bus = BusProvider.getInstance().getBus();
    /**
     * One helper per load. loadDashboard cancels the previous helper before replacing it, so a
     * late response from an older load never reaches this fragment.
     */
    private DashboardParentWidgetHelper widgetHelper;
    /**
     * Last list passed in by showBanners. It is null until a load supplies one and is read by
     * addTopBannerWidget on the next setupWidgets.
     */
    private ArrayList<TopBanner> topBanners;
    /**
     * True from the start of a load until hideBanners. While it is set, updateMenuState leaves the
     * menu items and the refresh spinner unchanged.
     */
    private boolean loadingBanners;
    private MenuItem refreshMenuItem;
    private MenuItem editMenuItem;
    private View[] widgetViews;

    public static final DashboardParentFragment newInstance() {
        DashboardParentFragment fragment = new DashboardParentFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setShowConnectivityErrors(true);
        QLog.logDebug("HasAnimated " + hasAnimated);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard_parent, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sorting must come before setupWidgets, because widget setup and updateEmptyState both
        // read widgetViews.
        widgetViews = getSortableViews();
        sortWidgets(widgetViews);
        // A swipe dims the menu items and reloads at once, unlike the menu refresh, which waits
        // first.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                disableMenuItems();
                requestRefresh();
            }
        });
        setupWidgets();
    }

    private void requestRefresh() {
        loadDashboard();
        bus.post(new PullToRefreshEvent());
    }

    private void disableMenuItems() {
        // Alpha 130 of 255 dims the icons while a load runs, and updateMenuState restores 255.
        // Both items must already exist, which holds once onCreateOptionsMenu has run.
        refreshMenuItem.setEnabled(false);
        refreshMenuItem.getIcon().setAlpha(130);
        editMenuItem.setEnabled(false);
        editMenuItem.getIcon().setAlpha(130);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh load, so coming back from any other screen, including the
        // edit screen, rebuilds the widgets from the current preferences once that load ends.
        spiceManager.start(getActivity());
        loadDashboard();
        bus.register(this);
        bus.post(new MenuResetEvent());
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.dashboard);
    }

    @Override
    public void onPause() {
        if (spiceManager != null && spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        if (widgetHelper != null) {
            // Cancelling keeps the pending load's showBanners and hideBanners from running while
            // paused. hideBanners commits a fragment transaction, which is not allowed once the
            // state is saved.
            widgetHelper.cancel();
        }
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dashboard_edit, menu);
        refreshMenuItem = menu.findItem(R.id.action_refresh_dashboard);
        editMenuItem = menu.findItem(R.id.action_edit_dashboard);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateMenuState();
    }

    private void updateMenuState() {
        // Only a finished load clears the spinner and re-enables the items. Calls made during a
        // load change nothing.
        if (!loadingBanners) {
            mSwipeContainer.setRefreshing(false);
            if (refreshMenuItem != null || editMenuItem != null) {
                refreshMenuItem.setEnabled(true);
                refreshMenuItem.getIcon().setAlpha(255);
                editMenuItem.setEnabled(true);
                editMenuItem.getIcon().setAlpha(255);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_refresh_dashboard:
                disableMenuItems();
                mSwipeContainer.setRefreshing(true);
                // The spinner is shown first, and the reload starts 1500 ms later. A dashboard paused
                // by then skips it, as onResume loads it again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            requestRefresh();
                        }
                    }
                }, 1500);
                break;
            case R.id.action_edit_dashboard:
                openEditDashboard();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    private void openEditDashboard() {
        Analytics.View.sendScreen("DashboardEdit");

        if (getActivity() instanceof NavigationController) {
            ((NavigationController) getActivity()).showFragment(EditDashboardFragment.newInstance(), null, true);
        }
    }

    private void sortWidgets(View[] widgetViews) {
        // A view can have only one parent, so each view is first detached from its place in the
        // inflated layout before being re-added below. Each view must have a parent when this
        // runs.
        for (View widgetView : widgetViews) {
            ((ViewGroup) widgetView.getParent()).removeView(widgetView);
        }

        View[] sortedWidgetViews = new View[widgetViews.length];
        boolean tagsAreOK = true;

        for (View widget : widgetViews) {
            // The position is saved under the view's tag, and -1 is taken as no saved position.
            // Saved positions must be distinct and within 0 to length-1 for the array to fill
            // completely.
            int tagPosition = prefs.getIntByKey(widget.getTag());

            if (tagPosition == -1) {
                // One missing position discards the partial ordering, and every view goes back in
                // the order getSortableViews gave.
                tagsAreOK = false;

                break;
            }

            sortedWidgetViews[tagPosition] = widget;
        }

        // Example with the regular subclass's five views: saved positions 2, 0, 1, 4, 3 for common
        // journeys, saved stations, rainbow, Twitter and TFL give the order saved stations,
        // rainbow, common journeys, TFL, Twitter.
        if (tagsAreOK) {
            for (int i = 0; i < sortedWidgetViews.length; i++) {
                mPlaceHolderSortableWidgetContainer.addView(sortedWidgetViews[i]);
            }
        } else {
            for (View widget : widgetViews) {
                mPlaceHolderSortableWidgetContainer.addView(widget);
            }
        }
    }

    /**
     * Puts every widget change into one transaction, committed at the end, and runs on view
     * creation and again after each load. shouldAddWidget adds a fragment only to an empty
     * container, and removeHiddenWidget drops the fragment of a switched-off widget. Repeated runs
     * therefore keep one fragment per container and follow preference changes.
     */
    private void setupWidgets() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        /**
         * Top Banner. Hide if no messages
         */
        addTopBannerWidget(fm, ft);

        /**
         * Add common journeys widget
         * Remove fragment if hidden
         */
        if (shouldAddWidget(mPlaceHolderCommonJourneys, fm, prefs.isCommonJourneysWidgetShown(), R.id.dashboard_widget_placeholder_common_journeys)) {
            ft.add(R.id.dashboard_widget_placeholder_common_journeys, CommonJourneyWidgetFragment.newInstance(), CommonJourneyWidgetFragment.TAG);
        }

        removeHiddenWidget(fm, ft, R.id.dashboard_widget_placeholder_common_journeys, prefs.isCommonJourneysWidgetShown());

        /**
         * Add saved stations widget
         * Remove fragment if hidden
         */
        if (shouldAddWidget(mPlaceHolderSavedStations, fm, prefs.isSavedStationsWidgetShown(), R.id.dashboard_widget_placeholder_saved_stations)) {
            ft.add(R.id.dashboard_widget_placeholder_saved_stations, SavedStationsWidgetFragment.newInstance(), SavedStationsWidgetFragment.TAG);
        }

        removeHiddenWidget(fm, ft, R.id.dashboard_widget_placeholder_saved_stations, prefs.isSavedStationsWidgetShown());

        /**
         * Add rainbow widget
         * Remove fragment if hidden
         */
        addRainbowWidget(ft, fm);

        /**
         * Add TFL widget
         * Remove fragment if hidden
         */
        if (shouldAddWidget(mPlaceHolderTFL, fm, prefs.isTflWidgetShown(), R.id.dashboard_widget_placeholder_tfl)) {
            ft.add(R.id.dashboard_widget_placeholder_tfl, TflWidgetFragment.newInstance(), TflWidgetFragment.TAG);
        }

        removeHiddenWidget(fm, ft, R.id.dashboard_widget_placeholder_tfl, prefs.isTflWidgetShown());

        /**
         * Add any other optional widgets from the subclasses
         */
        addWidgetFragments(ft, fm);

        // Must follow every shouldAddWidget call above, including the subclass's, because it
        // counts the container visibility those calls set.
        updateEmptyState();

        ft.commit();
    }

    private void addTopBannerWidget(FragmentManager fm, FragmentTransaction ft) {
        // The banner fragment is replaced rather than added, so a fresh fragment carries the
        // newest list from showBanners.
        if (hasTopBanners()) {
            mPlaceHolderTopBanner.setVisibility(View.VISIBLE);
            ft.replace(R.id.dashboard_widget_placeholder_top_banner, TopBannerWidgetFragment.newInstance(topBanners), TopBannerWidgetFragment.TAG);
        } else {
            mPlaceHolderTopBanner.setVisibility(View.GONE);
            Fragment topBannerFragment = fm.findFragmentById(R.id.dashboard_widget_placeholder_top_banner);

            if (topBannerFragment != null) {
                ft.remove(topBannerFragment);
            }
        }
    }

    /**
     * Subclasses override this to put a different rainbow fragment in the same container under the
     * same add-or-remove rules.
     */
    protected void addRainbowWidget(FragmentTransaction ft, FragmentManager fm) {
        if (shouldAddWidget(mPlaceHolderRainbow, fm, prefs.isRainbowWidgetShown(), R.id.dashboard_widget_placeholder_rainbow)) {
            ft.add(R.id.dashboard_widget_placeholder_rainbow, RainbowRegularWidgetFragment.newInstance(), RainbowRegularWidgetFragment.TAG);
        }

        removeHiddenWidget(fm, ft, R.id.dashboard_widget_placeholder_rainbow, prefs.isRainbowWidgetShown());
    }

    protected boolean shouldAddWidget(ViewGroup container, FragmentManager fm, boolean isShown, int fragContainerId) {
        // Sets the container's visibility as a side effect, and updateEmptyState counts that
        // visibility later. It returns true only when the widget is shown and its container has no
        // fragment yet, so nothing is added twice.
        container.setVisibility(isShown ? View.VISIBLE : View.GONE);

        return isShown && (fm.findFragmentById(fragContainerId) == null);
    }

    protected void removeHiddenWidget(FragmentManager fm, FragmentTransaction ft, int placeholder, boolean isShown) {
        if (! isShown) {
            Fragment fragment = fm.findFragmentById(placeholder);

            if (fragment != null) {
                ft.remove(fragment);
            }
        }
    }

    abstract protected void addWidgetFragments(FragmentTransaction ft, FragmentManager fm);

    /**
     * Widget views in their default order, sorted by the saved positions when possible
     */
    abstract protected View[] getSortableViews();

    /**
     * Only containers from getSortableViews are counted. The empty-state text shows only when none
     * of them is visible.
     */
    private void updateEmptyState() {
        int widgetCount = 0;

        for (View widgetView : widgetViews) {
            if (widgetView.getVisibility() == View.VISIBLE) {
                widgetCount += 1;
            }
        }

        mEmptyStateView.setVisibility(widgetCount == 0 ? View.VISIBLE : View.GONE);
    }

    private boolean hasTopBanners() {
        return topBanners != null && topBanners.size() > 0;
    }

    public void loadDashboard() {
        if (widgetHelper != null) {
            widgetHelper.cancel();
        }

        widgetHelper = new DashboardParentWidgetHelper(this);
        // Set before the load starts so that the menu and spinner stay in their loading state
        // until hideBanners.
        loadingBanners = true;
        updateMenuState();
        widgetHelper.load();
    }

    @Override
    public void showBanners(ArrayList<TopBanner> topBanners) {
        // Only stores the list. The banner fragment is built when hideBanners runs setupWidgets.
        this.topBanners = topBanners;
    }

    @Override
    public void hideBanners() {
        // Ends the load in both the completed and the failed case, then rebuilds the widgets so
        // the stored banners appear.
        loadingBanners = false;
        updateMenuState();
        setupWidgets();
    }
}
