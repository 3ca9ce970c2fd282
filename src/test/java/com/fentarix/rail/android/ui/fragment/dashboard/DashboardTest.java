package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.views.BlockingListView;
import com.londonmidland.ontrack.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 5 and 6: the dashboard, home's first content, and its edit screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DashboardTest {

    final PrefsHelper prefs = PrefsHelperFactory.getInstance();
    AppHost host;

    /** Starts the app to home; the clock runs with the wall clock so the widgets' timers fire. */
    FragmentActivity home() {
        prefs.setWelcomeScreenFinished(true);
        host = new AppHost();
        host.launch();
        host.runUntil(() -> host.current() instanceof HomeActivity, 30000);
        run(3000);
        return (FragmentActivity) host.current();
    }

    void run(long ms) {
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            host.run(250);
        }
    }

    /** Taps an action-bar item as the window does: the activity, then its fragments, get it. */
    static void tapAction(FragmentActivity activity, int id) {
        List<View> bars = find(activity.getWindow().getDecorView(), Toolbar.class);
        MenuItem item = ((Toolbar) bars.get(0)).getMenu().findItem(id);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The ids of the shown widget placeholders, top to bottom. */
    static List<Integer> shownWidgets(FragmentActivity home) {
        ViewGroup sortable = (ViewGroup) home.findViewById(R.id.dashboard_widget_sortable_container);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < sortable.getChildCount(); i++) {
            if (sortable.getChildAt(i).getVisibility() == View.VISIBLE) {
                ids.add(sortable.getChildAt(i).getId());
            }
        }
        return ids;
    }

    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void dashboardShowsWidgetsInStoredOrderAndVisibility() {
        prefs.setWidgetsVisibility(true, true, false, true, true);
        prefs.setWidgetPositions(4, 3, 0, 2, 1);
        FragmentActivity home = home();
        assertEquals(java.util.Arrays.asList(R.id.dashboard_widget_placeholder_twitter_generic, R.id.dashboard_widget_placeholder_rainbow,
                R.id.dashboard_widget_placeholder_saved_stations, R.id.dashboard_widget_placeholder_common_journeys), shownWidgets(home));
        assertEquals(View.GONE, home.findViewById(R.id.dashboard_empty_state_tv).getVisibility());
        List<String> texts = AppHost.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Bakerloo") == false && texts.contains("Reduced service at Coventry"));

        // Refresh reloads every widget: service-update routes removed from the store come back.
        home.getContentResolver().delete(JourneyContract.RainbowBoardRoute.contentUri, null, null);
        tapAction(home, R.id.action_refresh_dashboard);
        run(3000);
        Cursor routes = home.getContentResolver().query(JourneyContract.RainbowBoardRoute.contentUri, null, null, null, null);
        assertEquals(2, routes.getCount());
    }

    @Test
    public void editDashboardHidesAndReordersAndKeepsItInPrefs() {
        FragmentActivity home = home();
        tapAction(home, R.id.action_edit_dashboard);
        run(500);
        assertTrue(top(home) instanceof EditDashboardFragment);
        BlockingListView list = (BlockingListView) home.findViewById(R.id.edit_widgets_linear_list_view);
        // rows: common journeys, saved stations, service updates, twitter, underground
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.moveItem(4, 0);
        tapAction(home, R.id.action_save_dashboard);
        run(1000);
        assertTrue(top(home) instanceof DashboardParentFragment);
        assertFalse(prefs.isSavedStationsWidgetShown());
        assertEquals(0, prefs.getTflWidgetPosition());
        assertEquals(java.util.Arrays.asList(R.id.dashboard_widget_placeholder_tfl, R.id.dashboard_widget_placeholder_common_journeys,
                R.id.dashboard_widget_placeholder_rainbow, R.id.dashboard_widget_placeholder_twitter_generic), shownWidgets(home));
    }

    @Test
    public void noWidgetShownGivesTheEmptyState() {
        prefs.setWidgetsVisibility(false, false, false, false, false);
        FragmentActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.dashboard_empty_state_tv).getVisibility());
        assertTrue(shownWidgets(home).isEmpty());
    }
}
