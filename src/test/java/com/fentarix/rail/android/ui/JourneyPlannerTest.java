package com.fentarix.rail.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.BaseSlidingActivity;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointFragment;
import com.fentarix.rail.android.ui.fragment.dialog.JourneyInfoDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyFailedDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment;
import com.fentarix.rail.android.ui.fragment.refine.DateTimePickerParentFragment;
import com.fentarix.rail.android.ui.fragment.refine.EditJourneyFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailMapFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultServiceBulletinFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
import com.fentarix.rail.android.ui.fragment.results.SavedJourneyHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationListFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.util.JourneyUtils;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 13, 15-20: the journey planner from the app's start, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class JourneyPlannerTest {

    private AppHost host;

    // ---- acting as the user

    private static View find(View view, String text) {
        return find(view, text, true);
    }

    private static View find(View view, String text, boolean shown) {
        if (view instanceof TextView && (view.isShown() || !shown) && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View root() {
        return host.current().getWindow().getDecorView();
    }

    private Fragment content() {
        return ((BaseSlidingActivity) host.current()).getCurrentFragment();
    }

    /** Starts the app, and taps Journey planner in the menu. */
    private void openPlanner() {
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        host = new AppHost();
        host.launch();
        host.runUntil(() -> host.current() instanceof HomeActivity && find(root(), "Journey planner", false) != null, 30000);
        find(root(), "Journey planner", false).performClick();
        host.runUntil(() -> content() instanceof StationsParentFragment, 5000);
    }

    /** The tab of the picker on top, once shown. */
    private StationListFragment tab(int page) {
        StationsParentFragment picker = (StationsParentFragment) content();
        ((ViewPager) picker.getView().findViewById(R.id.view_pager)).setCurrentItem(page, false);
        host.run(300);
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            if (f instanceof StationListFragment && f.getUserVisibleHint()) {
                return (StationListFragment) f;
            }
        }
        throw new AssertionError("no tab " + page);
    }

    private ListView search(String text) {
        StationListFragment search = tab(3);
        ((EditText) search.getView().findViewById(R.id.search_view_et)).setText(text);
        host.run(300);
        host.runUntil(() -> search.getListView().getAdapter().getCount() > 0, 10000);
        return search.getListView();
    }

    /** The station names the list holds, one a row. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.station_title)).getText().toString());
        }
        return names;
    }

    private void pick(ListView list, String name) {
        Fragment before = content();
        int position = names(list).indexOf(name);
        assertTrue(name + " in " + names(list), position >= 0);
        list.performItemClick(null, position, 0);
        host.runUntil(() -> content() != before, 5000);
    }

    /** From the start: picks From and To by search, and waits for the results. */
    private JourneyResultsListViewFragment plan(String from, String to) {
        openPlanner();
        pick(search(from.split("-")[0]), from);
        pick(search(to.split("-")[0]), to);
        return results();
    }

    private JourneyResultsListViewFragment results() {
        host.runUntil(() -> content() instanceof JourneyResultsListViewFragment
                && !journeys((JourneyResultsListViewFragment) content()).isEmpty()
                || find(root(), "No journeys") != null || find(root(), "journey cannot") != null
                || find(root(), "network") != null, 15000);
        return (JourneyResultsListViewFragment) content();
    }

    private static List<Journey> journeys(JourneyResultsListViewFragment results) {
        List<Journey> journeys = new ArrayList<>();
        ListView list = results.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                journeys.add((Journey) list.getAdapter().getItem(i));
            }
        }
        return journeys;
    }

    /** Builds the options menu as the activity does, and taps the item; false when not shown. */
    private boolean tapMenu(int id) {
        AppCompatActivity activity = (AppCompatActivity) host.current();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(id);
        if (item == null || !item.isVisible()) {
            return false;
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        host.run(300);
        return true;
    }

    private void click(int id) {
        host.runUntil(() -> root().findViewById(id) != null && root().findViewById(id).isShown(), 5000);
        host.run(200);
        root().findViewById(id).performClick();
        host.run(300);
    }

    private void clickText(String text) {
        host.runUntil(() -> find(root(), text) != null, 5000);
        View view = find(root(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.run(300);
    }

    private static String dialogText(Fragment host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, dialog);
        return String.join(" ", AppHost.visibleTexts(dialog.getDialog().getWindow().getDecorView()));
    }

    private void waitForRows(JourneyResultsListViewFragment results) {
        host.run(300);
        host.runUntil(() -> !journeys(results).isEmpty() || find(results.getView(), "journey") != null, 15000);
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? cm.getActiveNetworkInfo() : null);
    }

    private static int savedJourneys() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(JourneyContract.SavedJourneys.contentUri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static long hourToday(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---- one test per job

    @Test
    public void job13StationPickerSearchesAndPicksFromThenTo() {
        openPlanner();
        ListView list = search("Birmingham");
        assertTrue(names(list).contains("Birmingham New Street"));
        assertFalse(names(list).contains("London Euston"));
        // A character other than letters, spaces or '*' leaves the last search in place.
        list = search("Birmingham-");
        assertTrue(names(list).contains("Birmingham New Street"));
        pick(search("Euston"), "London Euston");
        assertTrue(find(root(), "Going to") != null || content() instanceof StationsParentFragment);
        // The pick is stamped recent; nothing is saved yet.
        assertTrue(names(tab(2).getListView()).contains("London Euston"));
        assertNotNull(find(tab(1).getView(), "save"));
        pick(search("Coventry"), "Coventry");
        JourneyResultsListViewFragment results = results();
        RealTimeJourneyPlanRequest request = results.getJourneyRequest();
        assertEquals("EUS", request.getOrigin().getCrs());
        assertEquals("COV", request.getDestination().getCrs());
    }

    @Test
    public void job15ResultsFollowTheStationsAndPageRefreshAndSwitch() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        List<Journey> first = journeys(results);
        assertFalse(first.isEmpty());
        long now = System.currentTimeMillis();
        long previous = 0;
        for (Journey journey : first) {
            assertEquals("EUS", journey.getOrigin());
            assertEquals("BHM", journey.getDestination());
            assertTrue(journey.getDeparture().getEstimatedTime() >= now - 60000);
            assertTrue(journey.getDeparture().getScheduledTime() >= previous);
            previous = journey.getDeparture().getScheduledTime();
        }
        ListView list = results.getListView();
        list.setSelection(list.getCount() - 1);
        host.run(300);
        clickText("Load later trains");
        host.runUntil(() -> journeys(results).size() > first.size(), 10000);
        List<Journey> later = journeys(results);
        assertTrue(later.get(later.size() - 1).getDeparture().getScheduledTime() > previous);
        list.setSelection(0);
        host.run(300);
        clickText("Load earlier trains");
        host.runUntil(() -> journeys(results).size() > later.size(), 10000);
        assertTrue(journeys(results).get(0).getDeparture().getScheduledTime() < first.get(0).getDeparture().getScheduledTime());
        assertTrue(tapMenu(R.id.action_refresh));
        waitForRows(results);
        host.runUntil(() -> journeys(results).size() == first.size(), 10000);
        assertTrue(tapMenu(R.id.action_switch_journey));
        waitForRows(results);
        host.runUntil(() -> !journeys(results).isEmpty() && "BHM".equals(journeys(results).get(0).getOrigin()), 10000);
        for (Journey journey : journeys(results)) {
            assertEquals("EUS", journey.getDestination());
        }
    }

    @Test
    public void job16ChangeTimeLeavingArrivingAndPastDate() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        click(R.id.journey_result_header_change_time_button);
        assertTrue(content() instanceof DateTimePickerParentFragment);
        click(R.id.time_picker_button_5pm);
        click(R.id.time_picker_button_done);
        host.runUntil(() -> content() == results, 5000);
        assertEquals(hourToday(17) / 60000, results.getJourneyRequest().getTime().getEstimatedTime() / 60000);
        waitForRows(results);
        long departure = journeys(results).get(0).getDeparture().getScheduledTime();
        assertTrue(departure >= hourToday(17) && departure < hourToday(18));
        // Arriving at 9pm: the last journey arrives by then.
        click(R.id.journey_result_header_change_time_button);
        DateTimePickerParentFragment picker = (DateTimePickerParentFragment) content();
        ((ViewPager) picker.getView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        host.run(300);
        View page = ((ViewPager) picker.getView().findViewById(R.id.view_pager)).getChildAt(1);
        for (int i = 0; i < 2; i++) {
            View p = ((ViewPager) picker.getView().findViewById(R.id.view_pager)).getChildAt(i);
            if (p.getLeft() == ((ViewPager) picker.getView().findViewById(R.id.view_pager)).getScrollX()) {
                page = p;
            }
        }
        page.findViewById(R.id.time_picker_button_9pm).performClick();
        host.run(300);
        page.findViewById(R.id.time_picker_button_done).performClick();
        host.runUntil(() -> content() == results, 5000);
        assertEquals(hourToday(21) / 60000, results.getJourneyRequest().getTime().getScheduledTime() / 60000);
        waitForRows(results);
        List<Journey> arriving = journeys(results);
        assertTrue(arriving.get(arriving.size() - 1).getTimetable().getArrival() <= hourToday(21));
        // A time kept from yesterday opens the picker at now.
        results.getJourneyRequest().setTime(new Time().setEstimatedTime(hourToday(9) - 24 * 3600000L));
        click(R.id.journey_result_header_change_time_button);
        click(R.id.time_picker_button_done);
        host.runUntil(() -> content() == results, 5000);
        Time t = results.getJourneyRequest().getTime();
        assertTrue(t.getEstimatedTime() + " " + t.getScheduledTime() + " " + System.currentTimeMillis(), Math.abs(t.getEstimatedTime() - System.currentTimeMillis()) < 600000);
    }

    @Test
    public void job17EditJourneyViaDirectAndOperator() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        assertTrue(tapMenu(R.id.action_edit_journey));
        assertTrue(content() instanceof EditJourneyFragment);
        clickText("Example Rail trains only");
        clickText("Via");
        pick(search("Northampton"), "Northampton");
        host.runUntil(() -> content() instanceof EditJourneyFragment && find(root(), "Northampton") != null, 5000);
        click(R.id.frag_preference_done_button);
        host.runUntil(() -> content() == results, 5000);
        waitForRows(results);
        assertEquals("NMP", results.getJourneyRequest().getVia().getCrs());
        for (Journey journey : journeys(results)) {
            for (Leg leg : journey.getLegs()) {
                assertEquals("LM", leg.getOperatorDetails().getOperatorCode());
            }
        }
        // Any operator again, direct trains only.
        assertTrue(tapMenu(R.id.action_edit_journey));
        clickText("Example Rail trains only");
        clickText("Direct trains only");
        click(R.id.frag_preference_done_button);
        host.runUntil(() -> content() == results, 5000);
        waitForRows(results);
        assertTrue(results.getJourneyRequest().isDirectTrainsOnly());
        assertEquals(null, results.getJourneyRequest().getTocOperator());
        for (Journey journey : journeys(results)) {
            assertEquals(1, journey.getLegs().size());
        }
    }

    @Test
    public void job18DetailLegsMapBulletinsAndWalkRemarks() {
        JourneyResultsListViewFragment results = plan("London Euston", "Stratford-upon-Avon");
        ListView list = results.getListView();
        Journey journey = (Journey) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 0);
        host.runUntil(() -> content() instanceof JourneyResultDetailParentFragment, 5000);
        Fragment detail = content();
        assertNotNull(find(root(), "London Euston to Stratford-upon-Avon"));
        // The legs show under the header.
        assertNotNull(find(root(), "Birmingham New Street"));
        ListView legs = (ListView) detail.getView().findViewById(R.id.leg_list_view);
        boolean disruptions = JourneyUtils.hasDisruptions(journey);
        assertTrue("Birmingham's bulletin applies to a change there", disruptions);
        assertEquals(journey.getLegs().size() + 3, legs.getAdapter().getCount());
        // Row 0 shows the map: the stand-in records the route from Euston on.
        legs.performItemClick(null, 0, 0);
        JourneyResultDetailMapFragment map = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            map = f instanceof JourneyResultDetailMapFragment ? (JourneyResultDetailMapFragment) f : map;
        }
        JourneyResultDetailMapFragment shown = map;
        host.runUntil(() -> !shown.getMap().polylines.isEmpty(), 10000);
        assertEquals(51.5282, shown.getMap().polylines.get(0).getPoints().get(0).latitude, 0.0001);
        // A non-train leg shows its remarks.
        int walk = -1;
        for (int i = 0; i < journey.getLegs().size(); i++) {
            walk = journey.getLegs().get(i).getTravelMode() != TravelMode.TRAIN ? i : walk;
        }
        assertTrue(walk > 0);
        legs.performItemClick(null, walk + 2, 0);
        host.run(500);
        Fragment legsList = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            for (Fragment g : f.getChildFragmentManager().getFragments()) {
                legsList = g.getChildFragmentManager().findFragmentByTag(JourneyInfoDialogFragment.TAG) != null ? g : legsList;
            }
        }
        assertNotNull(legsList);
        assertTrue(dialogText(legsList, JourneyInfoDialogFragment.TAG).contains("Walk to"));
        // The disruption row lists the bulletins.
        legs.performItemClick(null, 1, 0);
        host.runUntil(() -> content() instanceof JourneyResultServiceBulletinFragment, 5000);
        assertNotNull(find(root(), "Birmingham stations busy"));
    }

    @Test
    public void job19CallingPointsLiveThenOffline() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        ListView list = results.getListView();
        list.performItemClick(null, 1, 0);
        host.runUntil(() -> content() instanceof JourneyResultDetailParentFragment, 5000);
        ListView legs = (ListView) content().getView().findViewById(R.id.leg_list_view);
        int firstLeg = legs.getAdapter().getCount() - ((Journey) list.getAdapter().getItem(1)).getLegs().size() - 1;
        legs.performItemClick(null, firstLeg, 0);
        host.runUntil(() -> content() instanceof CallingPointFragment && find(root(), "Coventry") != null, 10000);
        assertNotNull(find(root(), "Operated by"));
        // Refreshed on the polling interval (30 s).
        Object live = ReflectionHelpers.getField(content(), "liveResponse");
        assertNotNull(live);
        host.runUntil(() -> ReflectionHelpers.getField(content(), "liveResponse") != live, 40000);
        host.current().onBackPressed();
        host.run(500);
        // Offline the leg's own board and alight points stand in.
        setNetwork(false);
        legs.performItemClick(null, firstLeg, 0);
        host.run(1000);
        Fragment top = host.current() == null ? null : ((BaseSlidingActivity) host.current()).getSupportFragmentManager()
                .getFragments().get(((BaseSlidingActivity) host.current()).getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(top instanceof CallingPointFragment);
        List<String> texts = AppHost.visibleTexts(top.getView());
        assertTrue(texts.toString(), texts.contains("London Euston") && texts.contains("Birmingham New Street"));
        assertFalse(texts.contains("Coventry"));
    }

    @Test
    public void job20SaveAsCommonJourneyAndUnsave() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        assertTrue(tapMenu(R.id.action_save));
        host.run(500);
        assertEquals(1, savedJourneys());
        assertTrue(dialogText(results, SavedJourneyHelper.TAG).length() > 0);
        assertTrue(tapMenu(R.id.action_unsave));
        host.run(500);
        assertEquals(0, savedJourneys());
        assertTrue(tapMenu(R.id.action_save));
        // The direct-only variant is another journey; once saved, coming back to the results
        // still shows it saved.
        editAndDone("Direct trains only");
        assertTrue(tapMenu(R.id.action_save));
        host.run(500);
        assertEquals(2, savedJourneys());
        editAndDone(null);
        assertTrue(tapMenu(R.id.action_unsave));
        host.run(500);
        assertEquals(1, savedJourneys());
    }

    private void editAndDone(String toggle) {
        Fragment results = content();
        assertTrue(tapMenu(R.id.action_edit_journey));
        if (toggle != null) {
            clickText(toggle);
        }
        click(R.id.frag_preference_done_button);
        host.runUntil(() -> content() == results, 5000);
        host.run(1000);
    }

    // ---- rules and error paths

    @Test
    public void job15ErrorTextsSameStationUnknownStationAndNoNetwork() {
        JourneyResultsListViewFragment results = plan("London Euston", "London Euston");
        host.runUntil(() -> find(root(), "No journeys match your search.") != null, 10000);
        // Same stations cannot be saved either.
        assertTrue(tapMenu(R.id.action_save));
        assertTrue(dialogText(results, SaveCommonJourneyFailedDialogFragment.TAG).contains("No journeys match your search."));
        // A station the planner does not know (as a station update could bring).
        ContentValues station = new ContentValues();
        station.put("crs", "ZZZ");
        station.put("name", "Zed Halt");
        RuntimeEnvironment.getApplication().getContentResolver().insert(JourneyContract.Stations.contentUri, station);
        CrsCode unknown = new CrsCode();
        unknown.setCrsCode("ZZZ");
        results.getJourneyRequest().setDestination(unknown);
        assertTrue(tapMenu(R.id.action_refresh));
        host.runUntil(() -> find(root(), "This journey cannot be planned. Please change your search.") != null, 10000);
        setNetwork(false);
        assertTrue(tapMenu(R.id.action_switch_journey));
        host.runUntil(() -> find(root(), "No network connection.") != null, 10000);
    }

    @Test
    public void job20SaveChecksGroupNotNationalRailAndAtMostThree() {
        JourneyResultsListViewFragment results = plan("Birmingham New Street", "Crewe");
        assertTrue(tapMenu(R.id.action_save));
        assertTrue(dialogText(results, SaveCommonJourneyFailedDialogFragment.TAG).contains("National Rail"));
        CrsCode group = new CrsCode();
        group.setTiplocCode("XBM");
        results.getJourneyRequest().setDestination(group);
        assertTrue(tapMenu(R.id.action_save));
        assertTrue(dialogText(results, SaveCommonJourneyFailedDialogFragment.TAG).contains("group of stations"));
        assertEquals(0, savedJourneys());
        String[][] saved = {{"WFJ", "TRI"}, {"MKC", "NMP"}, {"RUG", "COV"}};
        for (String[] pair : saved) {
            RealTimeJourneyPlanRequest request = new RealTimeJourneyPlanRequest();
            CrsCode from = new CrsCode();
            from.setCrsCode(pair[0]);
            CrsCode to = new CrsCode();
            to.setCrsCode(pair[1]);
            request.setOrigin(from);
            request.setDestination(to);
            RuntimeEnvironment.getApplication().getContentResolver().insert(JourneyContract.SavedJourneys.contentUri, JourneyUtils.toContentValues(request));
        }
        CrsCode eus = new CrsCode();
        eus.setCrsCode("EUS");
        results.getJourneyRequest().setDestination(eus);
        host.run(1000);
        assertTrue(tapMenu(R.id.action_save));
        assertTrue(dialogText(results, SaveCommonJourneyMaxDialogFragment.TAG).contains("up to 3"));
        assertEquals(3, savedJourneys());
    }
}
