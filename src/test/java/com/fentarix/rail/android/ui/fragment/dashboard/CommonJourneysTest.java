package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.commonjourneys.AddCommonJourneyFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyDetailFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyMasterFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationListFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.views.CommonJourneyTimetableView;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 and 27: the common-journeys widget and managing the saved journeys. */
@RunWith(RobolectricTestRunner.class)
public class CommonJourneysTest extends DashboardHost {

    /** Picks a station by name in the search tab of the picker shown now. */
    void pick(FragmentActivity home, String search, String name) {
        StationsParentFragment picker = (StationsParentFragment) find(home, StationsParentFragment.class);
        ((ViewPager) picker.getView().findViewById(R.id.view_pager)).setCurrentItem(3, false);
        run(300);
        StationListFragment tab = null;
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            if (f instanceof StationListFragment && f.getUserVisibleHint()) {
                tab = (StationListFragment) f;
            }
        }
        ((EditText) tab.getView().findViewById(R.id.search_view_et)).setText(search);
        ListView list = tab.getListView();
        for (int tries = 0; tries < 20; tries++) {
            run(250);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.visibleTexts(list.getChildAt(i)).contains(name)) {
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                    run(500);
                    return;
                }
            }
        }
        throw new AssertionError("no " + name + " in " + AppHost.visibleTexts(tab.getView()));
    }

    /** The fragment of the type given, at any depth. */
    static Fragment find(FragmentActivity activity, Class<?> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                return f;
            }
            Fragment child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** A saved journey as the app stores it. */
    static void save(String origin, String destination, int position) {
        ContentValues values = new ContentValues();
        values.put("journey_id", JourneyContract.SavedJourneys.buildJourneyId(origin, null, destination, false, null));
        values.put("origin", origin);
        values.put("destination", destination);
        values.put("direct_trains", 0);
        values.put("timestamp", System.currentTimeMillis());
        values.put("position", position);
        RuntimeEnvironment.getApplication().getContentResolver().insert(JourneyContract.SavedJourneys.contentUri, values);
    }

    static List<String> saved() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(JourneyContract.SavedJourneys.contentUri,
                new String[] {"journey_id"}, null, null, "position ASC, timestamp DESC");
        List<String> ids = new ArrayList<>();
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        return ids;
    }

    static View widget(FragmentActivity home) {
        return home.findViewById(R.id.dashboard_widget_placeholder_common_journeys);
    }

    static List<String> headers(FragmentActivity home) {
        List<String> titles = new ArrayList<>();
        for (View v : find(widget(home), TextView.class)) {
            if (v.getId() == R.id.common_journey_primary && v.isShown()) {
                titles.add(((TextView) v).getText().toString());
            }
        }
        return titles;
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void addFromTheEmptyWidgetShowsNextTrainsAndTheSwapReversesIt() {
        FragmentActivity home = home();
        ((ViewGroup) widget(home).findViewById(R.id.empty_element_placeholder)).getChildAt(0).performClick();
        run(500);
        assertTrue(top(home) instanceof AddCommonJourneyFragment);
        pick(home, "Birmingham", "Birmingham New Street");
        pick(home, "Coventry", "Coventry");
        home.findViewById(R.id.common_journey_save_btn).performClick();
        waitFor(() -> !find(widget(home), CommonJourneyTimetableView.class).isEmpty());
        assertEquals(Arrays.asList("BHM-COV"), saved());
        assertEquals(Arrays.asList("Birmingham New Street to Coventry"), headers(home));
        List<View> times = new ArrayList<>();
        for (View v : find(widget(home), TextView.class)) {
            if (v.getId() == R.id.common_journey_timetable_origin_time && v.isShown()) {
                times.add(v);
            }
        }
        assertTrue(times.size() >= 1 && times.size() <= 5);
        assertTrue(((TextView) times.get(0)).getText().toString().matches("\\d\\d:\\d\\d"));

        find(widget(home), CommonJourneyTimetableView.class).get(0).performClick();
        run(1000);
        assertTrue(top(home) instanceof JourneyResultDetailParentFragment);
        home.onBackPressed();
        run(2000);

        widget(home).findViewById(R.id.common_journey_switch).performClick();
        waitFor(() -> Arrays.asList("Coventry to Birmingham New Street").equals(headers(home)));
        assertEquals(Arrays.asList("COV-BHM"), saved());

        widget(home).findViewById(R.id.common_journey_title_container).performClick();
        run(1000);
        assertTrue(top(home) instanceof JourneyResultsListViewFragment);
    }

    @Test
    public void swapOntoAnExistingJourneyIsRefused() {
        save("BHM", "COV", 0);
        save("COV", "BHM", 1);
        FragmentActivity home = home();
        widget(home).findViewById(R.id.common_journey_switch).performClick();
        run(1000);
        assertEquals(home.getString(R.string.duplicate_common_journey_format, "Coventry", "Birmingham New Street"), dialogMessage());
        assertEquals(Arrays.asList("BHM-COV", "COV-BHM"), saved());
    }

    /** The manage list, opened from the widget's settings. */
    ListView manage(FragmentActivity home) {
        widget(home).findViewById(R.id.widget_settings_btn).performClick();
        run(1000);
        assertTrue(top(home) instanceof EditCommonJourneyMasterFragment);
        return ((EditCommonJourneyMasterFragment) top(home)).getListView();
    }

    @Test
    public void manageReordersEditsDeletesAndAddsWithOptions() {
        save("BHM", "COV", 0);
        save("EUS", "MKC", 1);
        FragmentActivity home = home();
        DragSortListView list = (DragSortListView) manage(home);
        assertEquals(2, list.getCount());
        list.moveItem(1, 0);
        run(500);
        assertEquals(Arrays.asList("EUS-MKC", "BHM-COV"), saved());

        list.performItemClick(list.getChildAt(1), 1, 0);
        run(500);
        assertTrue(top(home) instanceof EditCommonJourneyDetailFragment);
        home.findViewById(R.id.common_journey_to_overlay).performClick();
        run(500);
        pick(home, "Rugby", "Rugby");
        assertEquals("To Rugby", ((TextView) home.findViewById(R.id.common_journey_to)).getText().toString());
        home.findViewById(R.id.common_journey_save_btn).performClick();
        run(1000);
        assertTrue(top(home) instanceof EditCommonJourneyMasterFragment);
        assertTrue(saved().toString(), saved().contains("BHM-RUG") && !saved().contains("BHM-COV"));

        list = (DragSortListView) ((EditCommonJourneyMasterFragment) top(home)).getListView();
        int euston = saved().indexOf("EUS-MKC");
        list.performItemClick(list.getChildAt(euston), euston, 0);
        run(500);
        find(home.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> home.getString(R.string.delete).equals(((Button) b).getText().toString())).findFirst().get().performClick();
        run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1000);
        assertEquals(Arrays.asList("BHM-RUG"), saved());

        tapAction(home, R.id.menu_add);
        run(500);
        pick(home, "Euston", "London Euston");
        pick(home, "Coventry", "Coventry");
        home.findViewById(R.id.common_journey_direct_trains).performClick();
        run(100);
        home.findViewById(R.id.common_journey_toc_trains).performClick();
        run(100);
        home.findViewById(R.id.common_journey_save_btn).performClick();
        run(1000);
        assertTrue(saved().toString(), saved().contains("EUS-COV-DIRECT-LM"));
    }

    @Test
    public void sameStationsAndAFourthJourneyAreRefused() {
        save("BHM", "COV", 0);
        save("EUS", "MKC", 1);
        FragmentActivity home = home();
        manage(home);
        tapAction(home, R.id.menu_add);
        run(500);
        pick(home, "Coventry", "Coventry");
        pick(home, "Coventry", "Coventry");
        home.findViewById(R.id.common_journey_save_btn).performClick();
        run(500);
        assertEquals(home.getString(R.string.nre_journey_plan_bad_search_status), dialogMessage());
        assertEquals(2, saved().size());

        save("COV", "RUG", 2);
        home.onBackPressed();
        run(1000);
        assertTrue(top(home) instanceof EditCommonJourneyMasterFragment);
        tapAction(home, R.id.menu_add);
        run(500);
        assertEquals(home.getString(R.string.dialog_save_journey_max_msg), dialogMessage());
        assertTrue(top(home) instanceof EditCommonJourneyMasterFragment);
    }
}
