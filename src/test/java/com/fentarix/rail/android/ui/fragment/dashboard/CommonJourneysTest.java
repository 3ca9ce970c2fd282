/*
 * Tests the dashboard's common-journeys widget and the screens that manage saved journeys,
 * checking both the screen and the SavedJourneys content provider. Journeys are created through
 * the forms or inserted directly with save. saved() lists their ids by position, newest first
 * within a position. Ids join station codes with hyphens (origin, any via, destination) followed
 * by option suffixes, as the expected values show. The host, home() and dialog() come from
 * DashboardHost.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.commonjourneys.AddCommonJourneyFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyDetailFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyMasterFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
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

/** The common-journeys widget and managing the saved journeys. */
@RunWith(RobolectricTestRunner.class)
public class CommonJourneysTest extends DashboardHost {

    /** Taps a station field of the form shown, picks the station and waits for the form to show it. */
    void change(FragmentActivity home, int field, String search, String name, String shown) {
        home.findViewById(field).performClick();
        host.pick(search, name);
        // The wait ends once any view in the window shows the expected text, such as "To Milton
        // Keynes Central", so the caller continues with a form that already reflects the pick.
        host.waitFor(() -> AppHost.text(home.getWindow().getDecorView(), shown) != null);
    }

    /** A saved journey as the app stores it. */
    static void save(String origin, String destination, int position) {
        ContentValues values = new ContentValues();
        // The row gets the id built from the codes with no via and no options, and direct_trains
        // 0, so tests can start with journeys the forms did not create. position sets the order
        // that saved() reports.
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
        for (TextView v : AppHost.views(widget(home), TextView.class)) {
            // Only shown primary titles count, so hidden widget rows are skipped.
            if (v.getId() == R.id.common_journey_primary && v.isShown()) {
                titles.add(v.getText().toString());
            }
        }
        return titles;
    }

    /** The next trains the widget shows. */
    static List<CommonJourneyTimetableView> trains(FragmentActivity home) {
        return AppHost.views(widget(home), CommonJourneyTimetableView.class);
    }

    @Test
    public void addFromTheEmptyWidgetChangeToAndViaShowsNextTrainsAndTheSwapReversesIt() {
        FragmentActivity home = home();
        host.tap(home.getString(R.string.add_a_common_journey));
        host.shows(AddCommonJourneyFragment.class);
        host.pick("Coventry", "Coventry");
        // The two picks fill From and then To of the new form; To is changed afterwards.
        host.pick("Tring", "Tring");
        // The clear-via button stays hidden while no via is set.
        assertEquals(View.GONE, home.findViewById(R.id.common_journey_clear_via_btn).getVisibility());
        // on the Add form: To changed, and a Via added
        change(home, R.id.common_journey_to_overlay, "Milton", "Milton Keynes Central", "To Milton Keynes Central");
        change(home, R.id.common_journey_via_overlay, "Rugby", "Rugby", "Via Rugby");
        assertEquals("From Coventry", ((TextView) home.findViewById(R.id.common_journey_from)).getText().toString());
        host.click(home.findViewById(R.id.common_journey_save_btn));
        host.waitFor(() -> !trains(home).isEmpty());
        // The via sits between origin and destination in the id, while the header names only
        // origin and destination.
        assertEquals(Arrays.asList("COV-RUG-MKC"), saved());
        assertEquals(Arrays.asList("Coventry to Milton Keynes Central"), headers(home));
        List<TextView> times = new ArrayList<>();
        for (TextView v : AppHost.views(widget(home), TextView.class)) {
            if (v.getId() == R.id.common_journey_timetable_origin_time && v.isShown()) {
                times.add(v);
            }
        }
        // One to five next trains are expected, the first showing a time as HH:MM.
        assertTrue(times.size() >= 1 && times.size() <= 5);
        assertTrue(times.get(0).getText().toString().matches("\\d\\d:\\d\\d"));

        // a next train opens its journey, planned via Rugby
        trains(home).get(0).performClick();
        host.shows(JourneyResultDetailParentFragment.class);
        host.waitFor(() -> AppHost.visibleTexts(home.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith("Coventry to Milton Keynes Central via Rugby, ")));
        home.onBackPressed();
        host.shows(DashboardParentFragment.class);
        host.waitFor(() -> !trains(home).isEmpty());

        // Swapping reverses origin and destination and keeps the via in the middle: COV-RUG-MKC
        // becomes MKC-RUG-COV.
        widget(home).findViewById(R.id.common_journey_switch).performClick();
        host.waitFor(() -> Arrays.asList("Milton Keynes Central to Coventry").equals(headers(home))
                && Arrays.asList("MKC-RUG-COV").equals(saved()));

        widget(home).findViewById(R.id.common_journey_title_container).performClick();
        host.shows(JourneyResultsListViewFragment.class);
    }

    @Test
    public void swapOntoAnExistingJourneyIsRefused() {
        save("BHM", "COV", 0);
        save("COV", "BHM", 1);
        FragmentActivity home = home();
        host.waitFor(() -> headers(home).size() == 2);
        // The first switch found belongs to BHM-COV at position 0. Its reverse, COV-BHM, is
        // already saved, so the duplicate message names Coventry and Birmingham New Street, and
        // storage must stay unchanged.
        widget(home).findViewById(R.id.common_journey_switch).performClick();
        assertEquals(home.getString(R.string.duplicate_common_journey_format, "Coventry", "Birmingham New Street"), AppHost.message(dialog(null)));
        assertEquals(Arrays.asList("BHM-COV", "COV-BHM"), saved());
    }

    /** The manage screen, opened from the widget's settings, with the saved journeys listed. */
    EditCommonJourneyMasterFragment manage() {
        // The current activity is cast to reach the widget. The wait below makes the list match
        // storage in order before the fragment is handed back.
        widget((FragmentActivity) host.current()).findViewById(R.id.widget_settings_btn).performClick();
        host.shows(EditCommonJourneyMasterFragment.class);
        EditCommonJourneyMasterFragment master = (EditCommonJourneyMasterFragment) host.content();
        host.waitFor(() -> saved().equals(listed(master)));
        return master;
    }

    /** The journeys the manage list holds, in its order. */
    static List<String> listed(EditCommonJourneyMasterFragment master) {
        List<String> ids = new ArrayList<>();
        Cursor c = master.getCursor();
        // Walks the cursor by position until moveToPosition fails. A null cursor gives an empty
        // list, so early waits compare against an empty list instead of throwing.
        for (int i = 0; c != null && c.moveToPosition(i); i++) {
            ids.add(c.getString(c.getColumnIndex("journey_id")));
        }
        return ids;
    }

    @Test
    public void manageReordersEditsDeletesAndAddsWithOptions() {
        save("BHM", "COV", 0);
        save("EUS", "MKC", 1);
        FragmentActivity home = home();
        EditCommonJourneyMasterFragment master = manage();
        DragSortListView list = (DragSortListView) master.getListView();
        assertEquals(2, list.getCount());
        // Dragging the second journey to the top must also rewrite the stored positions, which the
        // check on saved() below confirms.
        list.moveItem(1, 0);
        host.waitFor(() -> Arrays.asList("EUS-MKC", "BHM-COV").equals(listed(master)));
        assertEquals(Arrays.asList("EUS-MKC", "BHM-COV"), saved());

        // Rows are tapped by their header text.
        host.tap("Birmingham New Street to Coventry");
        host.shows(EditCommonJourneyDetailFragment.class);
        change(home, R.id.common_journey_to_overlay, "Rugby", "Rugby", "To Rugby");
        host.click(home.findViewById(R.id.common_journey_save_btn));
        host.shows(EditCommonJourneyMasterFragment.class);
        // Changing the destination replaces BHM-COV with BHM-RUG rather than adding a row beside
        // it.
        host.waitFor(() -> listed(master).contains("BHM-RUG") && !listed(master).contains("BHM-COV"));
        assertTrue(saved().toString(), saved().contains("BHM-RUG") && !saved().contains("BHM-COV"));

        host.tap("London Euston to Milton Keynes Central");
        host.shows(EditCommonJourneyDetailFragment.class);
        host.tap(home.getString(R.string.delete));
        ((AlertDialog) dialog(null)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.shows(EditCommonJourneyMasterFragment.class);
        host.waitFor(() -> listed(master).size() == 1);
        // Confirming the delete removes EUS-MKC and leaves only the edited journey.
        assertEquals(Arrays.asList("BHM-RUG"), saved());

        host.action(R.id.menu_add);
        host.pick("Euston", "London Euston");
        host.pick("Coventry", "Coventry");
        host.click(home.findViewById(R.id.common_journey_direct_trains));
        host.click(home.findViewById(R.id.common_journey_toc_trains));
        // Direct trains and the toc_trains option append DIRECT and LM to the id, giving
        // EUS-COV-DIRECT-LM.
        host.click(home.findViewById(R.id.common_journey_save_btn));
        host.shows(EditCommonJourneyMasterFragment.class);
        host.waitFor(() -> listed(master).size() == 2);
        assertTrue(saved().toString(), saved().contains("EUS-COV-DIRECT-LM"));
    }

    @Test
    public void sameStationsAndAFourthJourneyAreRefused() {
        save("BHM", "COV", 0);
        save("EUS", "MKC", 1);
        FragmentActivity home = home();
        EditCommonJourneyMasterFragment master = manage();
        host.action(R.id.menu_add);
        host.pick("Coventry", "Coventry");
        host.pick("Coventry", "Coventry");
        // The same station as origin and destination is refused with the bad-search message, and
        // nothing is stored.
        host.click(home.findViewById(R.id.common_journey_save_btn));
        Dialog refused = dialog(null);
        assertEquals(home.getString(R.string.nre_journey_plan_bad_search_status), AppHost.message(refused));
        assertEquals(2, saved().size());

        // A third journey is inserted directly, and going back must reload the list with three
        // rows. Adding then brings the maximum message and the manage screen stays.
        save("COV", "RUG", 2);
        home.onBackPressed();
        host.shows(EditCommonJourneyMasterFragment.class);
        host.waitFor(() -> listed(master).size() == 3);
        host.action(R.id.menu_add);
        assertEquals(home.getString(R.string.dialog_save_journey_max_msg), AppHost.message(dialog(refused)));
        assertTrue(host.content() instanceof EditCommonJourneyMasterFragment);
    }
}
