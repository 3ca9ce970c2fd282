/*
 * Queries the journey content provider directly through the ContentResolver to check how each URI
 * resolves. The URIs cover stations by CRS, NLC, search text and nearness, saved and recent
 * stations, saved journeys, the CRS list for notifications and single notification rows. Two
 * column helpers run a query and collect one named column as strings. The tests compare those
 * lists with fixed expectations after the app has reached its home screen.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.provider.JourneyContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content provider's URIs for stations, saved journeys and notifications. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * When no projection is given, null is passed so the provider returns its default columns;
     * otherwise the given columns are used as they are.
     */
    private List<String> column(Uri uri, String column, String... projection) {
        return column(uri, column, projection.length > 0 ? projection : null, null, null);
    }

    /**
     * Rows are read in cursor order, and each value is read as a string; getColumnIndexOrThrow
     * throws when the column is not in the result, and the try block closes the cursor even then.
     */
    private List<String> column(Uri uri, String column, String[] projection, String selection, String[] selectionArgs) {
        List<String> values = new ArrayList<>();
        try (Cursor c = resolver.query(uri, projection, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    @Test
    public void stationCarParkJourneyAndNotificationUris() {
        new AppHost().home();
        assertEquals("[London Euston]", column(JourneyContract.Stations.buildCrsUri("EUS"), "name").toString());
        assertEquals("[EUS]", column(JourneyContract.Stations.buildNlcUri("1444"), "crs").toString());
        assertEquals("[BHM]", column(JourneyContract.Stations.searchUri.buildUpon().appendPath("Birmingham New").build(), "crs").toString());
        // The near URI takes longitude before latitude, then a distance; the projection adds
        // constant type and sort columns with "0 AS", and only the first row's crs is checked.
        assertEquals("EUS", column(JourneyContract.Stations.buildNearUri(-0.1337, 51.5282, 2000), "crs",
                "_id", "name", "crs", "latitude", "longitude", "0 AS type", "0 AS sort").get(0));

        ContentValues saved = new ContentValues();
        saved.put("saved_timestamp", 42L);
        // Saved and recent are separate timestamps: BHM gets saved_timestamp 42 and WFJ gets
        // recent_timestamp 43, and each list then holds only its own station.
        resolver.update(JourneyContract.Stations.buildCrsUri("BHM"), saved, null, null);
        ContentValues recent = new ContentValues();
        recent.put("recent_timestamp", 43L);
        resolver.update(JourneyContract.Stations.buildCrsUri("WFJ"), recent, null, null);
        assertEquals("[BHM]", column(JourneyContract.Stations.savedUri, "crs").toString());
        assertEquals("[WFJ]", column(JourneyContract.Stations.recentUri, "crs").toString());

        ContentValues journey = new ContentValues();
        // The journey id is built from the same five values later passed to buildJourneyUri, so
        // the lookup by that URI finds this row.
        journey.put("journey_id", JourneyContract.SavedJourneys.buildJourneyId("EUS", "MKC", "COV", false, null));
        journey.put("origin", "EUS");
        journey.put("via", "MKC");
        journey.put("destination", "COV");
        journey.put("direct_trains", 0);
        resolver.insert(JourneyContract.SavedJourneys.contentUri, journey);
        assertEquals("[COV]", column(JourneyContract.SavedJourneys.buildJourneyUri("EUS", "MKC", "COV", false, null), "destination").toString());
        // The notifications CRS list joins the saved stations with every station of the saved
        // journeys: BHM from its saved timestamp, plus EUS, MKC and COV from the journey. WFJ,
        // which is only recent, is left out, and sorting fixes the order for the comparison.
        List<String> crs = column(JourneyContract.Notifications.crsUri, "crs");
        crs.sort(null);
        assertEquals("[BHM, COV, EUS, MKC]", crs.toString());

        ContentValues notification = new ContentValues();
        notification.put("_id", 7);
        notification.put("title", "Timetable change");
        // The row is inserted at its id URI with _id 7 in its values, then read back through the
        // same URI.
        resolver.insert(JourneyContract.Notifications.buildUri("7"), notification);
        assertEquals("[Timetable change]", column(JourneyContract.Notifications.buildUri("7"), "title").toString());
    }

    @Test
    public void recentGroupStationIsListedWithThePickersSelection() {
        new AppHost().home();
        ContentValues recent = new ContentValues();
        recent.put("recent_timestamp", 44L);
        // XBM is marked recent; the selection below accepts is_group equal to 1 or 0, so the row
        // is returned whichever of those it holds.
        resolver.update(JourneyContract.Stations.buildCrsUri("XBM"), recent, null, null);
        // The journey planner's picker keeps group stations: is_group = ? OR is_group = 0 with "1"
        assertEquals("[XBM]", column(JourneyContract.Stations.recentUri, "crs", new String[]{"crs"},
                "is_group = ? OR is_group = 0", new String[]{"1"}).toString());
    }
}
