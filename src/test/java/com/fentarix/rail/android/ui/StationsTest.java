/*
 * Tests the station screens under Robolectric: the near-you list fed by simulated location fixes,
 * its messages when location is off or missing, the station information page, and saving stations
 * from a live board or from the saved-stations manager. Location is driven through the shadow
 * LocationManager before or after the home screen opens. Saved state is read straight from the
 * content provider through savedRow, so each save, edit or delete is confirmed in storage as well
 * as on screen. Expected distances are worked out by miles from the same coordinates, so the tests
 * never hard-code rounded values.
 */
package com.fentarix.rail.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dashboard.SavedStationsWidgetFragment;
import com.fentarix.rail.android.ui.fragment.dialog.DeleteDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SaveStationDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.EditSavedStationDetailFragment;
import com.fentarix.rail.android.ui.fragment.stations.EditSavedStationMasterFragment;
import com.fentarix.rail.android.ui.fragment.stations.SaveStationDetailFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoAccessibilityFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoContentFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsNearYouFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mobeta.android.dslv.DragSortListView;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stations near you, station information, saved stations. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    /**
     * JUnit makes a new instance for each test method, so no host state carries between tests.
     */
    private final AppHost host = new AppHost();

    /** The resumed fragment of the type, once the activity shows one; null before. */
    static <T extends Fragment> T find(AppCompatActivity a, Class<T> type) {
        // The first fragment in AppHost.fragments' order is returned. Callers inside waitFor
        // conditions call find again each time and check for null.
        List<T> found = AppHost.fragments(a, type);
        return found.isEmpty() ? null : found.get(0);
    }

    static LocationManager locationManager() {
        // The service is taken from the application rather than an activity, so tests can set up
        // location before host.home() creates any activity.
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /** The device reports a fix, as its network provider would. */
    static Location locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A new Location starts with time zero, so the fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        return fix;
    }

    List<String> nearRows(StationsNearYouFragment near) {
        List<String> rows = new ArrayList<>();
        ListView list = near.getListView();
        // Only rows laid out as child views are read, so this sees what is on screen, not the
        // whole adapter. Each entry is the title and the distance joined by one space, the same
        // shape as the expected strings built with miles.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.station_title)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.station_distance)).getText());
        }
        return rows;
    }

    static String miles(double latitude, double longitude, double toLatitude, double toLongitude) {
        float[] metres = new float[1];
        // The distance in metres is rounded up to a whole metre, multiplied by 0.000621371192
        // miles per metre and formatted to two decimals. For example, 1609.2 m rounds up to 1610
        // m, which is 1.0004 miles and shows as "1.00".
        Location.distanceBetween(latitude, longitude, toLatitude, toLongitude, metres);
        return String.format("%.2f", Math.ceil(metres[0]) * .000621371192);
    }

    @Test
    public void stationsNearTheDeviceNearestFirstWithDistances() {
        // Location is switched on and a fix is reported before any activity starts, so the
        // near-you list can use this fix when it first loads.
        shadowOf(locationManager()).setLocationEnabled(true);
        locate(52.4800, -1.9000);
        AppCompatActivity a = host.home();
        host.menu("Live trains");
        // At least four rows must be laid out, since the first four are compared.
        host.waitFor(() -> find(a, StationsNearYouFragment.class) != null
                && find(a, StationsNearYouFragment.class).getListView().getChildCount() > 3);
        List<String> rows = nearRows(find(a, StationsNearYouFragment.class));
        // The rows are expected nearest first. Each distance runs from the same fix to that
        // station's coordinates.
        assertEquals(Arrays.asList(
                "Birmingham New Street " + miles(52.4800, -1.9000, 52.4778, -1.8989),
                "Birmingham Snow Hill " + miles(52.4800, -1.9000, 52.4834, -1.8990),
                "Birmingham Moor Street " + miles(52.4800, -1.9000, 52.4791, -1.8924),
                "Birmingham International " + miles(52.4800, -1.9000, 52.4508, -1.7258)), rows.subList(0, 4));

        locate(51.5300, -0.1300);
        // A new fix must reorder the list while the screen stays open; the wait ends once Euston
        // leads.
        host.waitFor(() -> nearRows(find(a, StationsNearYouFragment.class)).get(0).startsWith("London Euston"));
        // Within 60 km north, south, east and west: Milton Keynes lies in the square's corner.
        assertEquals(Arrays.asList("London Euston " + miles(51.5300, -0.1300, 51.5282, -0.1337),
                "Watford Junction " + miles(51.5300, -0.1300, 51.6636, -0.3963),
                "Tring " + miles(51.5300, -0.1300, 51.8007, -0.6223),
                "Milton Keynes Central " + miles(51.5300, -0.1300, 52.0343, -0.7742)), nearRows(find(a, StationsNearYouFragment.class)));
    }

    @Test
    public void nearYouTellsWhenLocationIsOffOrMissing() {
        // Both providers are present but disabled, which is expected to give the "turn on" text.
        // Removing them later gives a different text.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppCompatActivity a = host.home();
        host.menu("Live trains");
        host.waitFor(() -> find(a, StationsNearYouFragment.class) != null);
        assertTrue(AppHost.visibleTexts(find(a, StationsNearYouFragment.class).getView())
                .contains("Turn on location to see stations near you."));

        // With the providers removed rather than disabled, the expected text changes to "not
        // available".
        shadowOf(locationManager()).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(locationManager()).removeProvider(LocationManager.NETWORK_PROVIDER);
        host.menu("Live trains");
        // The list shown anew says so.
        host.waitFor(() -> find(a, StationsNearYouFragment.class) != null && AppHost.visibleTexts(
                find(a, StationsNearYouFragment.class).getView()).contains("Your location is not available."));
    }

    @Test
    public void stationInformationFromCustomerService() {
        AppCompatActivity a = host.home();
        host.menu("Customer service");
        host.tap("Station information");
        host.pick("Birm", "Birmingham New Street");
        // The station's details are in: their address lines replace the station list's one-line address.
        host.waitFor(() -> find(a, StationInfoContentFragment.class) != null
                && ((TextView) a.findViewById(R.id.station_info_address_text)).getText().toString().contains("\n"));
        assertEquals("Birmingham New Street", a.getSupportActionBar().getTitle());
        assertEquals("Station Street\nBirmingham", ((TextView) a.findViewById(R.id.station_info_address_text)).getText().toString());
        // Facility icons show availability through their enabled state: toilets available,
        // trolleys not.
        assertTrue(a.findViewById(R.id.station_info_facility_toilets).isEnabled());
        assertFalse(a.findViewById(R.id.station_info_facility_trolleys).isEnabled());
        GoogleMap map = find(a, SupportMapFragment.class).getMap();
        // Exactly one marker is expected, placed at the station's coordinates to within 1e-6
        // degrees.
        assertEquals(1, map.markers.size());
        assertEquals(52.4778, map.markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(-1.8989, map.markers.get(0).getPosition().longitude, 1e-6);

        a.findViewById(R.id.station_info_address_text).performClick();
        // Tapping the address starts an activity. The shadow application records that intent
        // instead of launching it, and its data must carry the coordinates to six decimals plus
        // the station name.
        Intent maps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?z=16&t=m&q=loc:52.477800+-1.898900(Birmingham New Street station)", maps.getDataString());

        host.click(a.findViewById(R.id.station_info_access_mobility_item));
        host.waitFor(() -> find(a, StationInfoAccessibilityFragment.class) != null
                && AppHost.visibleTexts(find(a, StationInfoAccessibilityFragment.class).getView()).contains("Staff help"));
        List<String> rows = AppHost.visibleTexts(find(a, StationInfoAccessibilityFragment.class).getView());
        // The accessibility screen reads as a flat list of visible texts in which each answer
        // follows its label, so the label's index plus one gives the answer.
        assertEquals("Yes", rows.get(rows.indexOf("Staff help") + 1));
        assertEquals("No", rows.get(rows.indexOf("Customer help points") + 1));
        assertEquals("Step-free access to all platforms", rows.get(rows.indexOf("Step-free access") + 1));
    }

    static String[] savedRow(String crs) {
        // The station row is looked up by CRS code. The result is three strings: whether
        // saved_timestamp is non-zero, the alias, and the icon. A zero timestamp reads as "false",
        // so unsaved stations show as "false". The cursor is closed by try-with-resources, and a
        // row for the code is expected to exist.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                JourneyContract.Stations.buildCrsUri(crs), new String[]{"saved_timestamp", "alias", "icon"}, null, null, null)) {
            row.moveToFirst();
            return new String[]{String.valueOf(row.getLong(0) != 0), row.getString(1), row.getString(2)};
        }
    }

    @Test
    public void saveAndUnsaveStationFromLiveBoard() {
        AppCompatActivity a = host.home();
        host.menu("Live trains");
        host.pick("Cov", "Coventry");
        // Tapping this action is expected to open the save dialog for the station on the board.
        host.action(R.id.menu_saved_station_unsaved);
        host.waitFor(() -> find(a, SaveStationDialogFragment.class) != null);
        AlertDialog dialog = (AlertDialog) find(a, SaveStationDialogFragment.class).getDialog();
        ((EditText) dialog.findViewById(R.id.save_station_alias_input)).setText("Office");
        // icon_three is the choice the test expects to be stored as WORK.
        dialog.findViewById(R.id.icon_three).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait is on the saved flag alone; alias and icon are then checked together.
        host.waitFor(() -> savedRow("COV")[0].equals("true"));
        assertEquals(Arrays.asList("true", "Office", "WORK"), Arrays.asList(savedRow("COV")));

        host.action(R.id.menu_saved_station_saved);
        host.waitFor(() -> savedRow("COV")[0].equals("false"));
        // Unsaving is expected to zero the timestamp and store empty strings for the alias and the
        // icon.
        assertEquals(Arrays.asList("false", "", ""), Arrays.asList(savedRow("COV")));
    }

    void addSaved(AppCompatActivity a, String query, String name, String alias) {
        // Adds one saved station through the manager: pick the station, set the alias on the
        // detail form, save. Waiting for the alias in the master list also confirms the app has
        // returned to the master screen.
        host.action(R.id.menu_add);
        host.pick(query, name);
        host.waitFor(() -> find(a, SaveStationDetailFragment.class) != null);
        ((EditText) a.findViewById(R.id.saved_station_alias)).setText(alias);
        a.findViewById(R.id.save_station_save_btn).performClick();
        host.waitFor(() -> find(a, EditSavedStationMasterFragment.class) != null
                && AppHost.text(find(a, EditSavedStationMasterFragment.class).getListView(), alias) != null);
    }

    List<String> savedList(AppCompatActivity a) {
        // Each row contributes its alias and then its station name, as the lists asserted below
        // show.
        return AppHost.visibleTexts(find(a, EditSavedStationMasterFragment.class).getListView());
    }

    @Test
    public void manageSavedStationsAddEditReorderDelete() {
        AppCompatActivity a = host.home();
        host.waitFor(() -> find(a, SavedStationsWidgetFragment.class) != null);
        find(a, SavedStationsWidgetFragment.class).getView().findViewById(R.id.widget_settings_btn).performClick();
        host.waitFor(() -> find(a, EditSavedStationMasterFragment.class) != null);
        addSaved(a, "Cov", "Coventry", "Gym");
        addSaved(a, "Rug", "Rugby", "Home");
        // Stations added later are listed first: Rugby, added last, sits above Coventry.
        assertEquals(Arrays.asList("Home", "Rugby", "Gym", "Coventry"), savedList(a));

        ((DragSortListView) find(a, EditSavedStationMasterFragment.class).getListView()).moveItem(1, 0);
        // Moving item 1 to position 0 puts the Gym/Coventry row above Home/Rugby.
        host.waitFor(() -> savedList(a).get(0).equals("Gym"));
        assertEquals(Arrays.asList("Gym", "Coventry", "Home", "Rugby"), savedList(a));

        ListView list = find(a, EditSavedStationMasterFragment.class).getListView();
        // Row 0 is now Gym, so the edit form must open with that alias.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.waitFor(() -> find(a, EditSavedStationDetailFragment.class) != null);
        assertEquals("Gym", ((EditText) a.findViewById(R.id.saved_station_alias)).getText().toString());
        ((EditText) a.findViewById(R.id.saved_station_alias)).setText("Pool");
        a.findViewById(R.id.edit_saved_station_save_btn).performClick();
        host.waitFor(() -> find(a, EditSavedStationMasterFragment.class) != null && savedList(a).contains("Pool"));
        // The new alias reaches storage, and Coventry's icon reads DEFAULT because it was added
        // through the manager without a chosen icon.
        assertEquals(Arrays.asList("true", "Pool", "DEFAULT"), Arrays.asList(savedRow("COV")));

        ListView edited = find(a, EditSavedStationMasterFragment.class).getListView();
        // Row 1 is Home/Rugby after the reorder.
        edited.performItemClick(edited.getChildAt(1), 1, 1);
        host.waitFor(() -> find(a, EditSavedStationDetailFragment.class) != null);
        // Another station picked but not saved: delete still removes the saved one
        a.findViewById(R.id.saved_station_input_field).performClick();
        host.pick("Tri", "Tring");
        host.waitFor(() -> ((TextView) a.findViewById(R.id.saved_station_name)).getText().toString().equals("Tring"));
        a.findViewById(R.id.edit_saved_station_delete_btn).performClick();
        host.waitFor(() -> find(a, DeleteDialogFragment.class) != null);
        ((AlertDialog) find(a, DeleteDialogFragment.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> find(a, EditSavedStationMasterFragment.class) != null && !savedList(a).contains("Home"));
        assertEquals(Arrays.asList("Pool", "Coventry"), savedList(a));
        // The check is on RUG, not on the picked TRI, so the delete acted on the stored station.
        assertEquals("false", savedRow("RUG")[0]);
    }
}
