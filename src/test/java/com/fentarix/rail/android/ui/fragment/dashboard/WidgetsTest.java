/*
 * Tests of the saved-stations, service-updates and Underground widgets. Each test starts home,
 * waits for the widget's text through texts(), and then drives an item menu or a settings screen.
 * It then checks what the widget shows on the dashboard. One test fails every service-update fetch
 * with an interceptor and checks that the widget stays up.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsParentPagerFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoParentFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortListView;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved-stations, service-updates and Underground widgets and their settings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends DashboardHost {

    /**
     * Gives an empty list when the placeholder is not in the view tree, so waits can poll this
     * before the widget exists.
     */
    static List<String> texts(FragmentActivity home, int placeholder) {
        View view = home.findViewById(placeholder);
        return view == null ? new ArrayList<String>() : AppHost.visibleTexts(view);
    }

    @Test
    public void savedStationOpensPlanDeparturesAndStationInfo() {
        ContentValues saved = new ContentValues();
        saved.put("saved_timestamp", System.currentTimeMillis());
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Setting saved_timestamp on station BHM through the provider marks it as saved. This
        // happens before home(), so the widget lists it on its first load.
        app.getContentResolver().update(JourneyContract.Stations.buildCrsUri("BHM"), saved, null, null);
        FragmentActivity home = home();
        int[] items = {R.id.menu_saved_station_departures, R.id.menu_saved_station_view_station, R.id.menu_saved_station_plan_journey};
        // Paired with items by index: menu item i must open screen i.
        Class<?>[] screens = {LiveTrainsParentPagerFragment.class, StationInfoParentFragment.class, StationsParentFragment.class};
        Dialog menu = null;
        for (int i = 0; i < items.length; i++) {
            host.tap("Birmingham New Street");
            // Passing the previous menu makes the wait skip it. Otherwise the latest dialog would
            // still be the old one from the last pass; the first pass passes null.
            menu = dialog(menu);
            menu.findViewById(items[i]).performClick();
            host.shows(screens[i]);
            home.onBackPressed();
            // Each pass starts again from the dashboard.
            host.shows(DashboardParentFragment.class);
        }
    }

    @Test
    public void serviceUpdatesShowTheRoutesTickedInSettings() {
        FragmentActivity home = home();
        int widget = R.id.dashboard_widget_placeholder_rainbow;
        host.waitFor(() -> texts(home, widget).contains("London Euston - Birmingham New Street"));
        home.findViewById(widget).findViewById(R.id.widget_settings_btn).performClick();
        host.shows(RainbowSettingsFragment.class);
        // The tap toggles the route's tick. After saving, the widget is expected to drop the
        // Euston route and show the Crewe route.
        host.tap("London Euston - Birmingham New Street");
        host.action(R.id.action_save_rainbow_settings);
        host.waitFor(() -> texts(home, widget).contains("Birmingham New Street - Crewe"));
        assertTrue(host.content() instanceof DashboardParentFragment);
        List<String> shown = texts(home, widget);
        assertFalse(shown.contains("London Euston - Birmingham New Street"));
        assertTrue(shown.contains("Birmingham New Street - Crewe"));

        // no route ticked: the empty text, whose tap opens the settings
        home.findViewById(widget).findViewById(R.id.widget_settings_btn).performClick();
        host.shows(RainbowSettingsFragment.class);
        // Unticking the last ticked route leaves none, which the widget shows as its empty text.
        host.tap("Birmingham New Street - Crewe");
        host.action(R.id.action_save_rainbow_settings);
        host.waitFor(() -> texts(home, widget).contains(home.getString(R.string.add_a_rainbow_line)));
        // The empty text is the first child of the empty placeholder.
        View empty = ((ViewGroup) home.findViewById(widget).findViewById(R.id.empty_element_placeholder)).getChildAt(0);
        assertEquals(home.getString(R.string.add_a_rainbow_line), ((TextView) empty).getText().toString());
        empty.performClick();
        host.shows(RainbowSettingsFragment.class);
    }

    @Test
    public void serviceUpdatesOutliveAFailedFetch() {
        // The counter lets the test wait until a failed fetch has actually happened.
        AtomicInteger fetches = new AtomicInteger();
        GAGApplication.getInstance().getOkHttpClient().interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Only service-update paths fail; other requests go through unchanged.
                if (chain.request().url().getPath().startsWith("/nexus-alpha-rainbow/")) {
                    fetches.incrementAndGet();
                    throw new IOException("offline");
                }
                return chain.proceed(chain.request());
            }
        });
        FragmentActivity home = home();
        host.waitFor(() -> fetches.get() > 0);
        // One more second lets the failure's handling run before the widget is checked.
        long handled = System.currentTimeMillis() + 1000;
        host.waitFor(() -> System.currentTimeMillis() > handled);
        // the app runs on, the widget still up
        assertTrue(texts(home, R.id.dashboard_widget_placeholder_rainbow).contains("Service updates"));
    }

    @Test
    public void undergroundShowsTheLinesChosenInTheirOrder() {
        FragmentActivity home = home();
        int widget = R.id.dashboard_widget_placeholder_tfl;
        // Bakerloo shows up once the widget's first load is drawn.
        host.waitFor(() -> texts(home, widget).contains("Bakerloo"));
        home.findViewById(widget).findViewById(R.id.widget_settings_btn).performClick();
        host.shows(TflSettingsFragment.class);
        DragSortListView lines = (DragSortListView) home.findViewById(R.id.tfl_settings_linear_list_view);
        host.tap("Bakerloo");
        // Moves the settings list's last line to the top. After saving, the test expects Victoria
        // at index 1 of the widget's visible texts.
        lines.moveItem(lines.getInputAdapter().getCount() - 1, 0);
        host.action(R.id.action_save_tfl_settings);
        host.waitFor(() -> texts(home, widget).contains("Victoria") && !texts(home, widget).contains("Bakerloo"));
        List<String> shown = texts(home, widget);
        // The whole list is used as the failure message, so a wrong order can be read from the
        // failure.
        assertFalse(shown.toString(), shown.contains("Bakerloo"));
        assertEquals(shown.toString(), "Victoria", shown.get(1));
    }
}
