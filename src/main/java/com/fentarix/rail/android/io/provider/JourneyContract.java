/*
 * Holds the provider's content URIs and the helpers that work with them. Every table group has a
 * URI under one base authority, plus builders that add an id, code or coordinates as extra path
 * segments. Other helpers turn a Station into an insert operation, or cursor rows into LineStatus
 * and Route lists. replaceStations builds a single batch: delete every station, insert the new
 * list, re-apply the saved, recent, icon and alias values read from the old rows, then add the
 * group-station operations. It applies the batch through the application's content resolver. The
 * old rows must be read before the batch is applied, because the delete removes them.
 */
package com.fentarix.rail.android.io.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nexusalpha.Route;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.model.tfl.Status;
import com.fentarix.rail.android.io.services.StationUpdateService;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TflUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JourneyContract {
    /**
     * Root of every URI in this class. The same authority is also passed as a literal string to
     * applyBatch in replaceStations, so a change here must be made there too.
     */
    public static final Uri baseUri
            = Uri.parse("content://com.londonmidland.ontrack.provider");

    public static final class Stations implements BaseColumns {
        public static final Uri contentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("stations").build();
        public static final Uri searchUri = JourneyContract.baseUri.buildUpon()
                .appendPath("stations").appendPath("search").build();
        public static final Uri crsUri = JourneyContract.baseUri.buildUpon()
                .appendPath("stations").appendPath("crs").build();
        public static final Uri nlcUri = JourneyContract.baseUri.buildUpon()
                .appendPath("stations").appendPath("nlc").build();
        public static final Uri recentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("stations").appendPath("recent").build();
        public static final Uri savedUri = JourneyContract.baseUri.buildUpon()
                .appendPath("stations").appendPath("saved").build();
        public static final Uri nearUri = JourneyContract.baseUri.buildUpon()
                .appendPath("stations").appendPath("near").build();

        /**
         * The code becomes one appended segment, so "ABC" gives .../stations/crs/ABC; the nlc
         * builder below works the same way under .../stations/nlc.
         */
        public static Uri buildCrsUri(String crs) {
            return crsUri.buildUpon().appendPath(crs).build();
        }

        public static Uri buildNlcUri(String nlc) {
            return nlcUri.buildUpon().appendPath(nlc).build();
        }

        /**
         * matches() tests the whole string against namePattern, which accepts letters and
         * whitespace only (the empty string included) or a lone "*". A null name makes
         * Pattern.matcher throw NullPointerException.
         */
        public static boolean isValidName(String name) {
            return namePattern.matcher(name).matches();
        }

        /**
         * With no location the plain stations URI is returned, so the caller gets an unfiltered
         * query instead of a near query.
         */
        public static Uri buildNearUri(Location location, long radius) {
            return (location == null) ? contentUri
                    : buildNearUri(location.getLongitude(), location.getLatitude(), radius);
        }

        /**
         * Segments go latitude, longitude, radius, as the provider reads them. A radius of zero
         * or less becomes 10000, so (-0.12, 51.5, 0) gives .../stations/near/51.5/-0.12/10000.
         */
        public static Uri buildNearUri(double longitude, double latitude, long radius) {
            if (radius <= 0L) {
                radius = 10000L;
            }
            return nearUri.buildUpon()
                    .appendPath(String.valueOf(latitude))
                    .appendPath(String.valueOf(longitude))
                    .appendPath(String.valueOf(radius)).build();
        }

        /**
         * A row matches when either timestamp is not zero. A row whose timestamps are both NULL is
         * not returned, since SQL comparisons with NULL are never true.
         */
        public static Cursor querySavedOrRecent(SQLiteDatabase db, String tableName, String[] columns) {
            return db.query(tableName, columns,
                    "saved_timestamp != ? OR recent_timestamp != ?",
                    new String[] { "0", "0" }, null, null, null);
        }

        /**
         * Booleans are stored as 1 or 0, and the detailed facilities are joined into one
         * comma-separated string.
         */
        public static ContentProviderOperation buildInsertOperation(Station station) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
            builder.withValue("nlc", station.getNlc())
                    .withValue("crs", station.getCrs())
                    .withValue("name", station.getName())
                    .withValue("longitude", station.getLongitude())
                    .withValue("latitude", station.getLatitude())
                    .withValue("address", station.getAddress())
                    .withValue("facilities", TextUtils.join(",", station.getDetailedFacilities()))
                    .withValue("alias", station.getAlias())
                    .withValue("is_group", station.isGroup() ? 1 : 0)
                    .withValue("station_picker_origin", station.getDefaultOrigin() ? 1 : 0)
                    .withValue("station_picker_destination", station.getDefaultDestination() ? 1 : 0)
                    .withValue("station_picker_via_or_avoid", station.getDefaultVia() ? 1 : 0)
                    .withValue("is_national_rail", station.isNationalRail() ? 1 : 0);
            return builder.build();
        }

        public static void replaceStations(List<Station> stations) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // The batch runs in list order, so this delete empties the table before any of the
            // inserts that follow.
            operations.add(ContentProviderOperation.newDelete(contentUri).build());
            for (Station s : stations) {
                operations.add(buildInsertOperation(s));
            }

            // Restore saved, recent, icon, and aliases
            String[] restoreCols = new String[] { "crs", "name", "alias", "recent_timestamp", "saved_timestamp", "icon" };
            // This query runs against the current table before the batch is applied, so it reads
            // the rows that the delete at the head of the batch will remove.
            Cursor savedRecent = GAGApplication.getInstance().getContentResolver().query(
                    contentUri,
                    restoreCols,
                    "saved_timestamp != 0 OR recent_timestamp != 0",
                    null, null);
            int iRecent = savedRecent.getColumnIndex("recent_timestamp");
            int iSaved = savedRecent.getColumnIndex("saved_timestamp");
            int iCrs = savedRecent.getColumnIndex("crs");
            int iAlias = savedRecent.getColumnIndex("alias");
            int iIcon = savedRecent.getColumnIndex("icon");

            // Each kept row becomes an update queued after the inserts, keyed only by crs, so it
            // targets the newly inserted row with that code; the old name is read but not written
            // back.
            int count = savedRecent.getCount();
            for (int i = 0; i < count; i++) {
                savedRecent.moveToPosition(i);
                // The capacity of 4 matches the four values put below.
                ContentValues values = new ContentValues(4);
                values.put("recent_timestamp", savedRecent.getLong(iRecent));
                values.put("saved_timestamp", savedRecent.getLong(iSaved));
                values.put("icon", savedRecent.getString(iIcon));
                values.put("alias", savedRecent.getString(iAlias));
                operations.add(ContentProviderOperation
                        .newUpdate(buildCrsUri(savedRecent.getString(iCrs)))
                        .withValues(values)
                        .build());
            }

            // Group-station operations go last, after the restore updates.
            operations.addAll(StationUpdateService.loadGroupStationOperations(GAGApplication.getInstance()));

            // A failed batch is printed and logged but not rethrown, so the caller cannot tell
            // success from failure; the finally block closes the restore cursor in both cases.
            try {
                GAGApplication.getInstance().getContentResolver().applyBatch("com.londonmidland.ontrack.provider", operations);
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
                QLog.stackTraceToString(e);
            } finally {
                savedRecent.close();
            }
        }
        /**
         * Two alternatives: any run of ASCII letters and whitespace (possibly empty), or exactly
         * one asterisk.
         */
        private static final Pattern namePattern = Pattern.compile("[a-zA-Z\\s]*|[*]");
    }
    public static final class StationAccessibility implements BaseColumns {
        public static final Uri contentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("station_accessibility").build();

        /**
         * Appends the station code, giving .../station_accessibility/<crs>.
         */
        public static Uri buildUri(String crs) {
            return contentUri.buildUpon().appendPath(crs).build();
        }
    }
    public static final class SavedJourneys implements BaseColumns {
        public static final Uri contentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("saved_journeys").build();
        /**
         * Another name for contentUri; both refer to the same Uri object.
         */
        public static final Uri CONTENT_URI = contentUri;

        /**
         * Shared scratch buffer; buildJourneyId is static synchronized, so calls are serialised on
         * the class lock and must not interleave.
         */
        private static final StringBuffer buffer = new StringBuffer();

        /**
         * Joins the parts with '-', skipping a null via or toc and adding DIRECT for direct
         * trains. For example ("AAA", null, "BBB", true, null) gives "AAA-BBB-DIRECT", and ("AAA",
         * "CCC", "BBB", false, "XX") gives "AAA-CCC-BBB-XX".
         */
        public static synchronized final String buildJourneyId(
                String origin, String via, String destination, boolean directTrains, String toc) {
            buffer.setLength(0);
            buffer.append(origin);
            buffer.append('-');
            if (via != null) {
                buffer.append(via);
                buffer.append('-');
            }
            buffer.append(destination);
            if (directTrains) {
                buffer.append('-'); buffer.append("DIRECT");
            }
            if (toc != null) {
                buffer.append('-'); buffer.append(toc);
            }
            return buffer.toString();
        }

        public static Uri buildJourneyUri(
                String origin, String via, String destination, boolean directTrains, String toc) {
            // The whole id, dashes included, becomes a single path segment.
            String id = buildJourneyId(origin, via, destination, directTrains, toc);
            return contentUri.buildUpon().appendPath(id).build();
        }

        public static Uri buildUri(String id) {
            return contentUri.buildUpon().appendPath(id).build();
        }
    }

    public static final class CarPark implements BaseColumns {
        public static final Uri contentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("car_parks").build();
        public static final Uri searchUri = CarPark.contentUri.buildUpon()
                .appendPath("search").build();

        /**
         * Unlike the other builders, this one inserts a literal "id" segment:
         * .../car_parks/id/<id>.
         */
        public static Uri buildIdUri(String id) {
            return contentUri.buildUpon().appendPath("id").appendPath(id).build();
        }
    }

    public static final class TflLineStatus implements BaseColumns {
        public static final Uri uri = JourneyContract.baseUri.buildUpon()
                .appendPath("tfl_line_statuses").build();

        /**
         * Reads by fixed column position: 1 line id, 2 line name, 3 status code, 5 visibility (1
         * means true), 6 position. The cursor's projection must keep that order. The cursor is left
         * on its last row.
         */
        public static final List<LineStatus> readLineStatuses(Cursor c) {
            List<LineStatus> lineStatuses = new ArrayList<>();
            int count = c.getCount();
            for (int i = 0; i < count; i++) {
                c.moveToPosition(i);
                LineStatus status = new LineStatus();
                status.setLineId(c.getString(1));
                status.setLine(TflUtils.getLine(c.getString(2)));
                status.setStatus(Status.parse(c.getString(3)));
                status.setVisible(c.getInt(5) == 1);
                status.setPosition(c.getInt(6));
                lineStatuses.add(status);
            }
            return lineStatuses;
        }

        public static Uri buildUri(String lineId) {
            return uri.buildUpon().appendPath(lineId).build();
        }
    }

    public static final class RainbowBoardRoute implements BaseColumns {
        public static final Uri contentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("rainbow_board_route").build();

        /**
         * Columns are found by name, so their order in the projection does not matter, but each
         * one must be present; getColumnIndex returns -1 for a missing column. A visibility of 1
         * means enabled, and the cursor is left on its last row.
         */
        public static final List<Route> readRoutes(Cursor c) {
            List<Route> routes = new ArrayList<>();
            int count = c.getCount();
            for (int i = 0; i < count; i++) {
                c.moveToPosition(i);
                Route route = new Route();
                route.setId(c.getInt(c.getColumnIndex("_id")));
                route.setRouteName(c.getString(c.getColumnIndex("route_name")));
                route.setBackgroundColor(c.getInt(c.getColumnIndex("background_color")));
                route.setForegroundColor(c.getInt(c.getColumnIndex("foreground_color")));
                route.setStatusName(c.getString(c.getColumnIndex("status_name")));
                route.setEnabled(c.getInt(c.getColumnIndex("visibility")) == 1);
                routes.add(route);
            }
            return routes;
        }

        /**
         * Projection for rainbow_board_route; it leaves out the table's sequence column, and
         * readRoutes reads only six of these.
         */
        public static final String[] columns = new String[] { "_id", "route_name", "status_name", "status_id",
                "group_name", "background_color", "traffic_light", "visibility", "foreground_color" };
    }
    public static final class TopBanner implements BaseColumns {
        public static final Uri contentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("top_banner").build();

        /**
         * Projection for top_banner; dismiss_timestamp is not included.
         */
        public static final String[] columns = new String[] { "banner_id", "title", "summary",
                "description", "link", "lastupdated", "type", " severity", "source", "is_dismessed" };
    }

    public static final class Notifications implements BaseColumns {
        public static final Uri contentUri = JourneyContract.baseUri.buildUpon()
                .appendPath("notifications").build();
        /**
         * A sibling path, .../notifications_crs, not a child of the notifications URI.
         */
        public static final Uri crsUri = JourneyContract.baseUri.buildUpon()
                .appendPath("notifications_crs").build();

        /**
         * Appends the given nlc under the notifications URI.
         */
        public static Uri buildUri(String nlc) {
            return contentUri.buildUpon().appendPath(nlc).build();
        }

        /**
         * Lists all ten columns that the notifications table is created with.
         */
        public static final String[] columns = { "_id", "title", "body", "start", "end", "weight", "relevance", "stations", "seen", "insert_timestamp" };
    }
}
