/*
 * Robolectric tests of the dashboard. Each test stores widget settings through the shared prefs
 * helper, starts the app to home, then reads back which widget placeholders are visible and in
 * what order. Refresh and edit are driven through action-bar items and checked against the content
 * provider or the prefs. Most waits are host.waitFor conditions on the screen or the store. Two
 * waits run against the clock, where the time span itself is what is being tested.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.views.BlockingListView;
import com.londonmidland.ontrack.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard, home's first content, and its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends DashboardHost {

    @Test
    public void dashboardShowsWidgetsInStoredOrderAndVisibility() {
        // There are five flags, one per widget, and only one is false. The assertions below expect
        // four widgets to be shown, with the Underground widget as the hidden one.
        prefs.setWidgetsVisibility(true, true, false, true, true);
        // These positions are a permutation of 0 to 4. The expected order below (Twitter, service
        // updates, saved stations, common journeys) is what they produce for the four shown
        // widgets.
        prefs.setWidgetPositions(4, 3, 0, 2, 1);
        FragmentActivity home = home();
        // Searching the decor view covers every view in the window, so text checks don't depend on
        // which fragment holds the text.
        View screen = home.getWindow().getDecorView();
        // the banners' and the service updates' first loads are shown
        host.waitFor(() -> AppHost.text(screen, "Save on off-peak travel") != null
                && AppHost.text(screen, "London Euston - Birmingham New Street") != null);
        // shownWidgets only keeps VISIBLE children of the sortable container, so the hidden widget
        // is missing from the list rather than placed last.
        assertEquals(Arrays.asList(R.id.dashboard_widget_placeholder_twitter_generic, R.id.dashboard_widget_placeholder_rainbow,
                R.id.dashboard_widget_placeholder_saved_stations, R.id.dashboard_widget_placeholder_common_journeys), shownWidgets(home));
        // With at least one widget shown, the empty-state text stays gone.
        // noWidgetShownGivesTheEmptyState checks the opposite case.
        assertEquals(View.GONE, home.findViewById(R.id.dashboard_empty_state_tv).getVisibility());
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.contains("Save on off-peak travel") && texts.contains("Service updates"));
        // The hidden widget's title must not appear among the visible texts.
        assertFalse(texts.contains("London Underground line updates"));

        // Refresh reloads every widget: service-update routes removed from the store come back.
        home.getContentResolver().delete(JourneyContract.RainbowBoardRoute.contentUri, null, null);
        // The route table was emptied just before this, so the wait below can only pass once the
        // refresh has written routes to the store again.
        host.action(R.id.action_refresh_dashboard);
        // Two is the number of service-update routes the reload is expected to store.
        host.waitFor(() -> home.getContentResolver().query(JourneyContract.RainbowBoardRoute.contentUri, null, null, null, null).getCount() == 2);
    }

    @Test
    public void refreshLeftWithinItsDelayDoesNotReloadTheScreenBehind() {
        FragmentActivity home = home();
        // The refresh waits before it reloads. The test leaves the dashboard inside that wait.
        host.action(R.id.action_refresh_dashboard);
        // left before the refresh's 1.5 s delay: the dashboard behind is not rebuilt, and no crash
        host.menu("Customer service");
        // 2500 ms is longer than the 1.5 s delay, so the delayed reload has come due while the
        // dashboard is behind another screen. Nothing on screen marks that moment, which is why
        // the wait is timed.
        long delay = System.currentTimeMillis() + 2500;
        host.waitFor(() -> System.currentTimeMillis() > delay);
        home.onBackPressed();
        // The test passes if back shows the dashboard again and nothing throws along the way.
        host.shows(DashboardParentFragment.class);
    }

    @Test
    public void editDashboardHidesAndReordersAndKeepsItInPrefs() {
        FragmentActivity home = home();
        host.action(R.id.action_edit_dashboard);
        host.shows(EditDashboardFragment.class);
        BlockingListView list = (BlockingListView) home.findViewById(R.id.edit_widgets_linear_list_view);
        // rows: common journeys, saved stations, service updates, twitter, underground
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Moving row 4 (Underground) to index 0 gives the order Underground, common journeys,
        // saved stations, service updates, Twitter.
        list.moveItem(4, 0);
        // the device turns before the save: the changes stay
        host.recreate();
        // Recreating makes a new activity, so home is read again; the old reference is the
        // destroyed activity.
        home = (FragmentActivity) host.current();
        host.shows(EditDashboardFragment.class);
        // Saving writes the edited list to the prefs and returns to the dashboard.
        host.action(R.id.action_save_dashboard);
        host.shows(DashboardParentFragment.class);
        assertFalse(prefs.isSavedStationsWidgetShown());
        assertEquals(0, prefs.getTflWidgetPosition());
        // Traced from the rows: after the move the order is Underground, common journeys, saved
        // stations, service updates, Twitter. With saved stations hidden by the click at row 1,
        // this leaves the four ids asserted here.
        assertEquals(Arrays.asList(R.id.dashboard_widget_placeholder_tfl, R.id.dashboard_widget_placeholder_common_journeys,
                R.id.dashboard_widget_placeholder_rainbow, R.id.dashboard_widget_placeholder_twitter_generic), shownWidgets(home));
    }

    @Test
    public void noWidgetShownGivesTheEmptyState() {
        // All five flags are false, so no widget may be shown.
        prefs.setWidgetsVisibility(false, false, false, false, false);
        FragmentActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.dashboard_empty_state_tv).getVisibility());
        // The empty state goes with an empty list of visible placeholders.
        assertTrue(shownWidgets(home).isEmpty());
    }
}
