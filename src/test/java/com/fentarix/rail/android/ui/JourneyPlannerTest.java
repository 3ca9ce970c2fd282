/*
 * Drives the journey planner end to end under Robolectric, acting as the user through one shared
 * AppHost and reading results back from fragments, list adapters and the app's content provider.
 * Most tests reach the results through plan(), which opens the planner, picks From then To by
 * search, and waits in results() until the list has its answer. Later steps change the request,
 * time or preferences and then wait in waitForAnswer() for the same results fragment to come back
 * answered. Saved journeys are counted straight from the provider, and network loss is simulated
 * by clearing the shadow ConnectivityManager's active network.
 */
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.provider.JourneyContract;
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

/** The journey planner from the app's start, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class JourneyPlannerTest {

    /**
     * JUnit makes a fresh test instance per test method, so each test gets its own host; every
     * helper reaches the current activity and the content fragment through it.
     */
    private final AppHost host = new AppHost();

    // ---- acting as the user

    private View root() {
        // The decor view is the top of the current activity's window, so lookups from here cover
        // the toolbar as well as the content area.
        return host.current().getWindow().getDecorView();
    }

    /** A text shown under the view holds this part. */
    private static boolean shows(View view, String part) {
        // Matching is by substring, so shows(view, "save") also holds for a longer text that
        // contains "save".
        return AppHost.visibleTexts(view).stream().anyMatch(text -> text.contains(part));
    }

    private boolean shows(String part) {
        // Looks only in the current activity's window; a dialog has its own window, so dialog
        // texts need the overload with the dialog's decor view.
        return shows(root(), part);
    }

    /** Starts the app, and taps Journey planner in the menu. */
    private void openPlanner() {
        host.home();
        host.menu("Journey planner");
        // The station picker must be the first screen the planner shows; tab() casts the content
        // to it, so this check guards those casts.
        host.shows(StationsParentFragment.class);
    }

    /** The tab of the picker on top, once shown and loaded. */
    private StationListFragment tab(int page) {
        // Casts the content fragment, so this may only be called while the station picker is on
        // top; otherwise it throws ClassCastException.
        StationsParentFragment picker = (StationsParentFragment) host.content();
        ((ViewPager) picker.getView().findViewById(R.id.view_pager)).setCurrentItem(page, false);
        // The page must exist and its loaders must have finished before its list is read;
        // shownPage is checked for null first, because the page may not be attached yet right
        // after the switch.
        host.waitFor(() -> AppHost.shownPage(picker) != null && !AppHost.shownPage(picker).getLoaderManager().hasRunningLoaders());
        return (StationListFragment) AppHost.shownPage(picker);
    }

    private ListView search(String text) {
        // Page 3 is where the search box lives; the tests below read recent picks from page 2 and
        // the saved-journeys prompt from page 1.
        StationListFragment search = tab(3);
        ((EditText) search.getView().findViewById(R.id.search_view_et)).setText(text);
        // Needs at least one row, so a search that matches nothing would never satisfy this wait;
        // callers only search names that match.
        host.waitFor(() -> !search.getLoaderManager().hasRunningLoaders() && search.getListView().getAdapter().getCount() > 0);
        return search.getListView();
    }

    /** The station names the list holds, one a row. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is built fresh through the adapter with no recycled view, so rows off screen
        // are read as well as the ones laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.station_title)).getText().toString());
        }
        return names;
    }

    /** From the start: picks From and To by search, and waits for the results. */
    private JourneyResultsListViewFragment plan(String from, String to) {
        openPlanner();
        // The search text is what comes before the first hyphen, so "Stratford-upon-Avon" searches
        // "Stratford" and then picks the full name; names without a hyphen are searched whole.
        host.pick(from.split("-")[0], from);
        host.pick(to.split("-")[0], to);
        return results();
    }

    private JourneyResultsListViewFragment results() {
        // The cast inside the condition only runs after the instanceof check succeeds, because &&
        // stops at the first false part.
        host.waitFor(() -> host.content() instanceof JourneyResultsListViewFragment && answered((JourneyResultsListViewFragment) host.content()));
        return (JourneyResultsListViewFragment) host.content();
    }

    /** The results have their saved state and the answer to their search: journeys, or the text why none. */
    private static boolean answered(JourneyResultsListViewFragment results) {
        // A list may have no empty view set, so it can be null; the null check below covers that.
        View empty = results.getListView().getEmptyView();
        // && binds tighter than ||, so this reads: resumed, no loader running, and either at least
        // one journey or an empty view that is shown.
        return results.isResumed() && !results.getLoaderManager().hasRunningLoaders()
                && (!journeys(results).isEmpty() || empty != null && empty.isShown());
    }

    private static List<Journey> journeys(JourneyResultsListViewFragment results) {
        List<Journey> journeys = new ArrayList<>();
        ListView list = results.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows whose item is null are not journeys and are skipped, so the returned size
            // counts journeys only.
            if (list.getAdapter().getItem(i) != null) {
                journeys.add((Journey) list.getAdapter().getItem(i));
            }
        }
        return journeys;
    }

    /** The toolbar shows the item. */
    private boolean menuShows(int id) {
        // findItem gives null when the toolbar menu has no such id, which counts here as not
        // shown.
        MenuItem item = ((Toolbar) host.current().findViewById(R.id.toolbar)).getMenu().findItem(id);
        return item != null && item.isVisible();
    }

    private void click(int id) {
        // The view must be present and shown before the click, so a view that exists but is hidden
        // is not tapped.
        host.waitFor(() -> root().findViewById(id) != null && root().findViewById(id).isShown());
        host.click(root().findViewById(id));
    }

    /** Taps the action, waits for the dialog it shows under the tag and gives its texts. */
    private String dialogAfter(int action, Fragment results, String tag) {
        // The fragment under the tag before the action is recorded, so a dialog left over from an
        // earlier action is not taken for the new one; the wait needs a different instance.
        Fragment before = results.getChildFragmentManager().findFragmentByTag(tag);
        host.action(action);
        // A resumed DialogFragment has already created its dialog, so getDialog() below returns it
        // rather than null.
        host.waitFor(() -> results.getChildFragmentManager().findFragmentByTag(tag) != before
                && results.getChildFragmentManager().findFragmentByTag(tag) != null
                && results.getChildFragmentManager().findFragmentByTag(tag).isResumed());
        DialogFragment dialog = (DialogFragment) results.getChildFragmentManager().findFragmentByTag(tag);
        // Joining the texts with spaces lets callers check a phrase with contains without caring
        // which view holds it.
        return String.join(" ", AppHost.visibleTexts(dialog.getDialog().getWindow().getDecorView()));
    }

    /** Waits for the results, shown again, to have the answer to their new search. */
    private void waitForAnswer(Fragment results) {
        // Uses identity: the same results fragment instance must be back on top, not a new one,
        // and it must hold the answer to the new search.
        host.waitFor(() -> host.content() == results && answered((JourneyResultsListViewFragment) results));
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With true, the current active network info is set again, so the network stays as it is;
        // with false there is no active network, and the app sees that as offline.
        shadowOf(cm).setActiveNetworkInfo(on ? cm.getActiveNetworkInfo() : null);
    }

    private static int savedJourneys() {
        // try-with-resources closes the cursor; the query has no projection or selection, so the
        // count covers every saved row.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(JourneyContract.SavedJourneys.contentUri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static long hourToday(int hour) {
        // Starts from now in the default time zone, so the result is on today's date; for example,
        // hourToday(17) is today at 17:00:00.000 local time in milliseconds.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---- one test per job

    @Test
    public void stationPickerSearchesAndPicksFromThenTo() {
        // Checks search filtering, then picks From and To, and checks the CRS codes the request
        // ends up with.
        openPlanner();
        ListView list = search("Birmingham");
        assertTrue(names(list).contains("Birmingham New Street"));
        // The Birmingham search must filter out unrelated stations, not just list everything.
        assertFalse(names(list).contains("London Euston"));
        // A character other than letters, spaces or '*' leaves the last search in place.
        list = search("Birmingham-");
        assertTrue(names(list).contains("Birmingham New Street"));
        // The first pick sets the origin.
        host.pick("Euston", "London Euston");
        // Accepts either the "Going to" prompt or the station picker still on top, since both mean
        // the next pick sets the destination.
        assertTrue(AppHost.text(root(), "Going to") != null || host.content() instanceof StationsParentFragment);
        // The pick is stamped recent; nothing is saved yet.
        assertTrue(names(tab(2).getListView()).contains("London Euston"));
        assertTrue(shows(tab(1).getView(), "save"));
        // The second pick sets the destination, which takes the app on to the results.
        host.pick("Coventry", "Coventry");
        JourneyResultsListViewFragment results = results();
        RealTimeJourneyPlanRequest request = results.getJourneyRequest();
        assertEquals("EUS", request.getOrigin().getCrs());
        assertEquals("COV", request.getDestination().getCrs());
    }

    @Test
    public void resultsFollowTheStationsAndPageRefreshAndSwitch() {
        // Checks the first page of results, paging both ways, refresh and switch, all on one
        // results fragment.
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        List<Journey> first = journeys(results);
        assertFalse(first.isEmpty());
        long now = System.currentTimeMillis();
        long previous = 0;
        for (Journey journey : first) {
            assertEquals("EUS", journey.getOrigin());
            assertEquals("BHM", journey.getDestination());
            // Allows an estimated departure up to 60000 ms, one minute, before the time the check
            // started.
            assertTrue(journey.getDeparture().getEstimatedTime() >= now - 60000);
            // previous starts at 0, so the first journey always passes; after that, scheduled
            // departures must not go down, so the list is in time order.
            assertTrue(journey.getDeparture().getScheduledTime() >= previous);
            previous = journey.getDeparture().getScheduledTime();
        }
        ListView list = results.getListView();
        // Moves the list to its last row before "Load later trains" is tapped.
        list.setSelection(list.getCount() - 1);
        host.tap("Load later trains");
        // first is a separate copy, so its size is fixed and the wait holds only once more
        // journeys have been added.
        host.waitFor(() -> journeys(results).size() > first.size());
        List<Journey> later = journeys(results);
        assertTrue(later.get(later.size() - 1).getDeparture().getScheduledTime() > previous);
        list.setSelection(0);
        host.tap("Load earlier trains");
        host.waitFor(() -> journeys(results).size() > later.size());
        // Earlier trains go before the list's first journey, so the new first departure is earlier
        // than the old one.
        assertTrue(journeys(results).get(0).getDeparture().getScheduledTime() < first.get(0).getDeparture().getScheduledTime());
        host.action(R.id.action_refresh);
        waitForAnswer(results);
        // After refresh, the count equals the first page again, so rows added by paging do not
        // survive a refresh.
        assertEquals(first.size(), journeys(results).size());
        host.action(R.id.action_switch_journey);
        waitForAnswer(results);
        // Switching swaps the stations: BHM becomes the origin and every destination is EUS.
        assertEquals("BHM", journeys(results).get(0).getOrigin());
        for (Journey journey : journeys(results)) {
            assertEquals("EUS", journey.getDestination());
        }
    }

    @Test
    public void changeTimeLeavingArrivingAndPastDate() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        click(R.id.journey_result_header_change_time_button);
        host.waitFor(() -> host.content() instanceof DateTimePickerParentFragment);
        click(R.id.time_picker_button_5pm);
        click(R.id.time_picker_button_done);
        waitForAnswer(results);
        // Compares in whole minutes: dividing both by 60000 drops seconds and milliseconds. The
        // leaving time is read from the estimated time.
        assertEquals(hourToday(17) / 60000, results.getJourneyRequest().getTime().getEstimatedTime() / 60000);
        long departure = journeys(results).get(0).getDeparture().getScheduledTime();
        // The first departure falls in [17:00, 18:00) today.
        assertTrue(departure >= hourToday(17) && departure < hourToday(18));
        // Arriving at 9pm: the last journey arrives by then.
        click(R.id.journey_result_header_change_time_button);
        host.shows(DateTimePickerParentFragment.class);
        DateTimePickerParentFragment picker = (DateTimePickerParentFragment) host.content();
        ((ViewPager) picker.getView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        host.waitFor(() -> AppHost.shownPage(picker) != null);
        View page = AppHost.shownPage(picker).getView();
        // Buttons are looked up inside the shown page, so the ids resolve there and not in another
        // page that may hold the same ids.
        host.click(page.findViewById(R.id.time_picker_button_9pm));
        host.click(page.findViewById(R.id.time_picker_button_done));
        waitForAnswer(results);
        // Unlike the leaving time above, the arriving time is read from the scheduled time.
        assertEquals(hourToday(21) / 60000, results.getJourneyRequest().getTime().getScheduledTime() / 60000);
        List<Journey> arriving = journeys(results);
        // The list is checked at its last journey, which must arrive no later than 21:00 today.
        assertTrue(arriving.get(arriving.size() - 1).getTimetable().getArrival() <= hourToday(21));
        // A time kept from yesterday opens the picker at now.
        results.getJourneyRequest().setTime(new Time().setEstimatedTime(hourToday(9) - 24 * 3600000L));
        click(R.id.journey_result_header_change_time_button);
        // Done is pressed without choosing a time, so the time the picker opened with is what
        // comes back.
        click(R.id.time_picker_button_done);
        host.waitFor(() -> host.content() == results && results.isResumed());
        Time t = results.getJourneyRequest().getTime();
        // The kept time must be within 600000 ms (10 minutes) of now; on failure the message
        // prints both stored times and the clock.
        assertTrue(t.getEstimatedTime() + " " + t.getScheduledTime() + " " + System.currentTimeMillis(), Math.abs(t.getEstimatedTime() - System.currentTimeMillis()) < 600000);
    }

    @Test
    public void editJourneyViaDirectAndOperator() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        // Adds a via station and one operator filter, then changes both, checking the request and
        // every leg each time.
        host.action(R.id.action_edit_journey);
        host.waitFor(() -> host.content() instanceof EditJourneyFragment);
        host.tap("Example Rail trains only");
        host.tap("Via");
        host.pick("Northampton", "Northampton");
        // Waits for the edit screen to be back on top with the picked via station shown.
        host.waitFor(() -> host.content() instanceof EditJourneyFragment && shows("Northampton"));
        click(R.id.frag_preference_done_button);
        waitForAnswer(results);
        // The via station is stored by its CRS code.
        assertEquals("NMP", results.getJourneyRequest().getVia().getCrs());
        for (Journey journey : journeys(results)) {
            for (Leg leg : journey.getLegs()) {
                // Every leg of every returned journey must carry the filtered operator's code.
                assertEquals("LM", leg.getOperatorDetails().getOperatorCode());
            }
        }
        // Any operator again, direct trains only.
        host.action(R.id.action_edit_journey);
        // Tapping the operator option a second time turns it off, which the getTocOperator null
        // check below confirms.
        host.tap("Example Rail trains only");
        host.tap("Direct trains only");
        click(R.id.frag_preference_done_button);
        waitForAnswer(results);
        assertTrue(results.getJourneyRequest().isDirectTrainsOnly());
        assertEquals(null, results.getJourneyRequest().getTocOperator());
        for (Journey journey : journeys(results)) {
            // Direct only means each journey has exactly one leg.
            assertEquals(1, journey.getLegs().size());
        }
    }

    @Test
    public void detailLegsMapBulletinsAndWalkRemarks() {
        // Stratford-upon-Avon is reached with a change, so the journey has a non-train leg to
        // check below.
        JourneyResultsListViewFragment results = plan("London Euston", "Stratford-upon-Avon");
        ListView list = results.getListView();
        // Reads the journey at adapter position 1, the same position clicked next, so the checks
        // below are against the journey that is opened.
        Journey journey = (Journey) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 0);
        host.waitFor(() -> host.content() instanceof JourneyResultDetailParentFragment);
        Fragment detail = host.content();
        assertTrue(shows("London Euston to Stratford-upon-Avon"));
        // The legs show under the header.
        assertTrue(shows("Birmingham New Street"));
        ListView legs = (ListView) detail.getView().findViewById(R.id.leg_list_view);
        boolean disruptions = JourneyUtils.hasDisruptions(journey);
        assertTrue("Birmingham's bulletin applies to a change there", disruptions);
        // There are three rows beyond the legs: row 0 opens the map and row 1 the bulletins, as
        // clicked below, and legs start at row 2, hence walk + 2.
        assertEquals(journey.getLegs().size() + 3, legs.getAdapter().getCount());
        // Row 0 shows the map: the stand-in records the route from Euston on.
        legs.performItemClick(null, 0, 0);
        JourneyResultDetailMapFragment map = null;
        // Keeps the last map fragment among the children, or null if there is none.
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            map = f instanceof JourneyResultDetailMapFragment ? (JourneyResultDetailMapFragment) f : map;
        }
        // Copied into an effectively final local so the lambda can use it.
        JourneyResultDetailMapFragment shown = map;
        host.waitFor(() -> !shown.getMap().polylines.isEmpty());
        // Compares the first point of the first polyline with a tolerance of 0.0001 degrees.
        assertEquals(51.5282, shown.getMap().polylines.get(0).getPoints().get(0).latitude, 0.0001);
        // A non-train leg shows its remarks.
        int walk = -1;
        // Keeps the index of the last leg that is not a train, or -1 if there is none.
        for (int i = 0; i < journey.getLegs().size(); i++) {
            walk = journey.getLegs().get(i).getTravelMode() != TravelMode.TRAIN ? i : walk;
        }
        // The index must be above 0, so a non-train leg comes after the first leg.
        assertTrue(walk > 0);
        legs.performItemClick(null, walk + 2, 0);
        FragmentActivity activity = (FragmentActivity) host.current();
        // Looks up the dialog through the activity, since it is not found under the detail
        // fragment's own children.
        host.waitFor(() -> !AppHost.fragments(activity, JourneyInfoDialogFragment.class).isEmpty());
        DialogFragment remarks = AppHost.fragments(activity, JourneyInfoDialogFragment.class).get(0);
        assertTrue(shows(remarks.getDialog().getWindow().getDecorView(), "Walk to"));
        // The disruption row says so, and lists the bulletins.
        assertTrue(shows(detail.getString(R.string.disruption_banner_text)));
        legs.performItemClick(null, 1, 0);
        host.waitFor(() -> host.content() instanceof JourneyResultServiceBulletinFragment);
        assertTrue(shows("Birmingham stations busy"));
    }

    @Test
    public void callingPointsLiveThenOffline() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        ListView list = results.getListView();
        list.performItemClick(null, 1, 0);
        host.waitFor(() -> host.content() instanceof JourneyResultDetailParentFragment);
        Fragment detail = host.content();
        ListView legs = (ListView) detail.getView().findViewById(R.id.leg_list_view);
        // Counts back from the end: the legs and the one row after them are taken off the row
        // count, which leaves the row of the first leg.
        int firstLeg = legs.getAdapter().getCount() - ((Journey) list.getAdapter().getItem(1)).getLegs().size() - 1;
        legs.performItemClick(null, firstLeg, 0);
        host.waitFor(() -> host.content() instanceof CallingPointFragment && shows("Coventry"));
        assertTrue(shows("Operated by"));
        // Refreshed on the polling interval (30 s).
        Object live = ReflectionHelpers.getField(host.content(), "liveResponse");
        assertNotNull(live);
        // Runs up to 40000 ms, longer than the 30 s polling interval, so at least one refresh must
        // have landed.
        host.runUntil(() -> ReflectionHelpers.getField(host.content(), "liveResponse") != live, 40000);
        host.current().onBackPressed();
        host.waitFor(() -> host.content() == detail && detail.isResumed());
        // Offline the leg's own board and alight points stand in.
        setNetwork(false);
        // The leg list is looked up again after coming back, rather than reusing the earlier legs
        // reference.
        ListView shownLegs = (ListView) detail.getView().findViewById(R.id.leg_list_view);
        shownLegs.performItemClick(null, firstLeg, 0);
        host.waitFor(() -> host.content() instanceof CallingPointFragment && host.content().isResumed()
                && AppHost.visibleTexts(host.content().getView()).contains("London Euston"));
        List<String> texts = AppHost.visibleTexts(host.content().getView());
        assertTrue(texts.toString(), texts.contains("London Euston") && texts.contains("Birmingham New Street"));
        // The intermediate stop seen live must be absent offline.
        assertFalse(texts.contains("Coventry"));
    }

    @Test
    public void saveAsCommonJourneyAndUnsave() {
        JourneyResultsListViewFragment results = plan("London Euston", "Birmingham New Street");
        // The save confirmation must show some text, and the row must then be in the provider.
        assertTrue(dialogAfter(R.id.action_save, results, SavedJourneyHelper.TAG).length() > 0);
        // The menu turns to unsave once the row is in.
        host.waitFor(() -> menuShows(R.id.action_unsave));
        // Exactly one row after the first save.
        assertEquals(1, savedJourneys());
        host.action(R.id.action_unsave);
        host.waitFor(() -> menuShows(R.id.action_save));
        // Unsave removes the row from the provider again.
        assertEquals(0, savedJourneys());
        host.action(R.id.action_save);
        host.waitFor(() -> menuShows(R.id.action_unsave));
        // The direct-only variant is another journey; once saved, coming back to the results
        // still shows it saved.
        editAndDone("Direct trains only");
        host.action(R.id.action_save);
        host.waitFor(() -> menuShows(R.id.action_unsave));
        // The direct-only request is saved as its own row alongside the first.
        assertEquals(2, savedJourneys());
        // Reruns the results without changing any preference, so the request stays direct only and
        // the unsave below removes that row.
        editAndDone(null);
        host.action(R.id.action_unsave);
        host.waitFor(() -> menuShows(R.id.action_save));
        assertEquals(1, savedJourneys());
    }

    private void editAndDone(String toggle) {
        // Recorded before editing, so the wait below needs this same fragment back on top.
        Fragment results = host.content();
        host.action(R.id.action_edit_journey);
        // A null toggle opens and closes the edit screen without changing any option.
        if (toggle != null) {
            host.tap(toggle);
        }
        click(R.id.frag_preference_done_button);
        waitForAnswer(results);
    }

    // ---- rules and error paths

    @Test
    public void errorTextsSameStationUnknownStationAndNoNetwork() {
        // Origin and destination are the same station.
        JourneyResultsListViewFragment results = plan("London Euston", "London Euston");
        host.waitFor(() -> AppHost.text(root(), "No journeys match your search.") != null);
        // Same stations cannot be saved either.
        assertTrue(dialogAfter(R.id.action_save, results, SaveCommonJourneyFailedDialogFragment.TAG).contains("No journeys match your search."));
        // A station the planner does not know (as a station update could bring).
        ContentValues station = new ContentValues();
        // Adds a station row through the provider, so the app lists a code the planner has no data
        // for.
        station.put("crs", "ZZZ");
        station.put("name", "Zed Halt");
        RuntimeEnvironment.getApplication().getContentResolver().insert(JourneyContract.Stations.contentUri, station);
        CrsCode unknown = new CrsCode();
        unknown.setCrsCode("ZZZ");
        // The request is changed in place, and the refresh below sends it.
        results.getJourneyRequest().setDestination(unknown);
        host.action(R.id.action_refresh);
        host.waitFor(() -> AppHost.text(root(), "This journey cannot be planned. Please change your search.") != null);
        setNetwork(false);
        // With no network, switching the journey fails and shows the network error text.
        host.action(R.id.action_switch_journey);
        host.waitFor(() -> AppHost.text(root(), "No network connection.") != null);
    }

    @Test
    public void saveChecksGroupNotNationalRailAndAtMostThree() {
        JourneyResultsListViewFragment results = plan("Birmingham New Street", "Crewe");
        // The first save is refused before anything is stored.
        assertTrue(dialogAfter(R.id.action_save, results, SaveCommonJourneyFailedDialogFragment.TAG).contains("National Rail"));
        CrsCode group = new CrsCode();
        // Only a tiploc code is set, with no CRS code, and the save is refused as a group of
        // stations.
        group.setTiplocCode("XBM");
        results.getJourneyRequest().setDestination(group);
        assertTrue(dialogAfter(R.id.action_save, results, SaveCommonJourneyFailedDialogFragment.TAG).contains("group of stations"));
        // Neither refused save wrote a row.
        assertEquals(0, savedJourneys());
        // Three journeys are written straight to the provider, filling the saved list.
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
        // The destination is changed to EUS, a pair not among the three saved, so the refusal
        // below comes from the count and not from a duplicate.
        results.getJourneyRequest().setDestination(eus);
        // The results count the saved journeys anew.
        Object saving = ReflectionHelpers.getField(results, "savedJourneyHelper");
        // savedJourneyHelper and its savedCount are private; the wait lasts until the helper has
        // recounted the rows as 3.
        host.waitFor(() -> ReflectionHelpers.<Integer>getField(saving, "savedCount") == 3);
        assertTrue(dialogAfter(R.id.action_save, results, SaveCommonJourneyMaxDialogFragment.TAG).contains("up to 3"));
        // The refused save left the provider at three rows.
        assertEquals(3, savedJourneys());
    }
}
