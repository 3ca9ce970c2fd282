package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsParentPagerFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoParentFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9, 10 and 11: the saved-stations, service-updates and Underground widgets and their settings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends DashboardHost {

    static List<String> texts(FragmentActivity home, int placeholder) {
        View view = home.findViewById(placeholder);
        return view == null ? new ArrayList<String>() : AppHost.visibleTexts(view);
    }

    /** Taps the row showing the text given, in the list of the placeholder or screen given. */
    void tapRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.visibleTexts(list.getChildAt(i)).contains(text)) {
                if (list instanceof ListView) {
                    ((ListView) list).performItemClick(list.getChildAt(i), ((ListView) list).getFirstVisiblePosition() + i, 0);
                } else {
                    list.getChildAt(i).performClick();
                }
                run(500);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + AppHost.visibleTexts(list));
    }

    @Test
    public void savedStationOpensPlanDeparturesAndStationInfo() {
        ContentValues saved = new ContentValues();
        saved.put("saved_timestamp", System.currentTimeMillis());
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getContentResolver().update(JourneyContract.Stations.buildCrsUri("BHM"), saved, null, null);
        FragmentActivity home = home();
        waitFor(() -> texts(home, R.id.dashboard_widget_placeholder_saved_stations).contains("Birmingham New Street"));
        ViewGroup list = (ViewGroup) home.findViewById(R.id.saved_stations_linear_list_view);

        int[] items = {R.id.menu_saved_station_departures, R.id.menu_saved_station_view_station, R.id.menu_saved_station_plan_journey};
        Class<?>[] screens = {LiveTrainsParentPagerFragment.class, StationInfoParentFragment.class, StationsParentFragment.class};
        for (int i = 0; i < items.length; i++) {
            tapRow(list, "Birmingham New Street");
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(items[i]).performClick();
            run(1000);
            assertTrue(String.valueOf(top(home)), screens[i].isInstance(top(home)));
            home.onBackPressed();
            run(1000);
            list = (ViewGroup) home.findViewById(R.id.saved_stations_linear_list_view);
        }
    }

    @Test
    public void serviceUpdatesShowTheRoutesTickedInSettings() {
        FragmentActivity home = home();
        int widget = R.id.dashboard_widget_placeholder_rainbow;
        waitFor(() -> texts(home, widget).contains("London Euston - Birmingham New Street"));
        home.findViewById(widget).findViewById(R.id.widget_settings_btn).performClick();
        run(1000);
        assertTrue(top(home) instanceof RainbowSettingsFragment);
        tapRow((ViewGroup) home.findViewById(R.id.rainbow_settings_linear_list_view), "London Euston - Birmingham New Street");
        tapAction(home, R.id.action_save_rainbow_settings);
        waitFor(() -> texts(home, widget).contains("Birmingham New Street - Crewe"));
        assertTrue(top(home) instanceof DashboardParentFragment);
        List<String> shown = texts(home, widget);
        assertFalse(shown.contains("London Euston - Birmingham New Street"));
        assertTrue(shown.contains("Birmingham New Street - Crewe"));

        // no route ticked: the empty text, whose tap opens the settings
        home.findViewById(widget).findViewById(R.id.widget_settings_btn).performClick();
        run(1000);
        tapRow((ViewGroup) home.findViewById(R.id.rainbow_settings_linear_list_view), "Birmingham New Street - Crewe");
        tapAction(home, R.id.action_save_rainbow_settings);
        waitFor(() -> texts(home, widget).contains(home.getString(R.string.add_a_rainbow_line)));
        View empty = ((ViewGroup) home.findViewById(widget).findViewById(R.id.empty_element_placeholder)).getChildAt(0);
        assertEquals(home.getString(R.string.add_a_rainbow_line), ((TextView) empty).getText().toString());
        empty.performClick();
        run(1000);
        assertTrue(top(home) instanceof RainbowSettingsFragment);
    }

    @Test
    public void undergroundShowsTheLinesChosenInTheirOrder() {
        FragmentActivity home = home();
        int widget = R.id.dashboard_widget_placeholder_tfl;
        waitFor(() -> texts(home, widget).contains("Bakerloo"));
        home.findViewById(widget).findViewById(R.id.widget_settings_btn).performClick();
        run(1000);
        assertTrue(top(home) instanceof TflSettingsFragment);
        DragSortListView lines = (DragSortListView) home.findViewById(R.id.tfl_settings_linear_list_view);
        tapRow(lines, "Bakerloo");
        lines.moveItem(lines.getInputAdapter().getCount() - 1, 0);
        run(300);
        tapAction(home, R.id.action_save_tfl_settings);
        waitFor(() -> texts(home, widget).contains("Victoria") && !texts(home, widget).contains("Bakerloo"));
        List<String> shown = texts(home, widget);
        assertFalse(shown.toString(), shown.contains("Bakerloo"));
        assertEquals(shown.toString(), "Victoria", shown.get(1));
    }
}
