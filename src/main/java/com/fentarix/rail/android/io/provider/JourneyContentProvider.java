/*
 * Exposes the app's SQLite tables (stations, line statuses, saved journeys, car parks, station
 * accessibility, a top banner, rainbow board routes and notifications) through a ContentProvider.
 * A static UriMatcher turns each incoming URI into an int code, and query, insert, update, delete
 * and getType each switch on that code to pick a table. Where the path carries a key such as a CRS
 * or id, they add an escaped equality condition. Every operation takes the writable database from
 * the JourneyDatabase instance fetched in onCreate, and completed writes notify the
 * ContentResolver so cursors registered with setNotificationUri reload. applyBatch wraps a list of
 * operations in one transaction, and station upserts share one static UpsertBuilder guarded by
 * synchronization.
 */
package com.fentarix.rail.android.io.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;

import com.fentarix.rail.android.util.LocationUtils;
import com.fentarix.rail.android.util.NearYouCursorUtils;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.SelectionBuilder;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.UpsertBuilder;

import java.util.ArrayList;

/**
 * This is our provider, accessed primarily by a Content Resolver.
 */
public class JourneyContentProvider extends ContentProvider {

	/**
	 * Built once when the class loads and shared by every instance; after that it is only read
	 * through match().
	 */
	private static final UriMatcher uriMatcher = buildUriMatcher();

	/**
	 * Assigned in onCreate, so every query, insert, update, delete and applyBatch depends on
	 * onCreate having run first.
	 */
	private JourneyDatabase database;
	
	/**
	 * Match codes returned by uriMatcher.match; each must be distinct and differ from
	 * UriMatcher.NO_MATCH (-1). The hundreds digit groups them by table family.
	 */
	private static final int STATIONS = 100;
	private static final int STATIONS_CRS = 101;
	private static final int STATIONS_NLC = 102;
	private static final int STATIONS_SEARCH = 103;
	private static final int STATIONS_RECENT = 104;
	private static final int STATIONS_SAVED = 105;
	private static final int STATIONS_NEAR = 106;
	private static final int TFL_LINE_STATUS = 200;
	private static final int TFL_LINE_STATUS_LINE = 201;
	private static final int SAVED_JOURNEY_ROUTES = 300;
	private static final int JOURNEY_PLANNER = 301;
	private static final int CAR_PARK = 400;
	private static final int CAR_PARK_ID = 401;
	private static final int CAR_PARK_SEARCH = 402;
	private static final int NRE_STATION_ACCESSIBILITY_CODE = 500;
	private static final int NRE_STATION_ACCESSIBILITY_ALL = 501;
	private static final int TOP_BANNER = 600;
	private static final int RAINBOW_BOARD_ROUTE = 700;
	private static final int NOTIFICATIONS = 800;
	private static final int NOTIFICATIONS_ALL = 801;
	private static final int NOTIFICATIONS_CRS = 900;

	
	/** Build and return a {@link UriMatcher} that catches all {@link Uri} variations supported by this {@link ContentProvider}. */
	private static UriMatcher buildUriMatcher() {
		// Using NO_MATCH as the root code makes unknown URIs return -1, which falls to each
		// switch's default branch.
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = "com.londonmidland.ontrack.provider";
		matcher.addURI(authority, "stations", STATIONS);
		matcher.addURI(authority, "stations/crs/*", STATIONS_CRS);
		matcher.addURI(authority, "stations/nlc/*", STATIONS_NLC);
		matcher.addURI(authority, "stations/search/*", STATIONS_SEARCH);
		matcher.addURI(authority, "stations/recent", STATIONS_RECENT);
		matcher.addURI(authority, "stations/saved", STATIONS_SAVED);
		// Three wildcard segments carry latitude, longitude and offset. For
		// "stations/near/52.4/-1.9/5" the path segments are [stations, near, 52.4, -1.9, 5], which
		// query reads as indexes 2, 3 and 4.
		matcher.addURI(authority, "stations/near/*/*/*", STATIONS_NEAR);
		matcher.addURI(authority, "tfl_line_statuses", TFL_LINE_STATUS);
		matcher.addURI(authority, "tfl_line_statuses/*", TFL_LINE_STATUS_LINE);
		matcher.addURI(authority, "saved_journeys", JOURNEY_PLANNER);
		matcher.addURI(authority, "saved_journeys/*", SAVED_JOURNEY_ROUTES);
		matcher.addURI(authority, "car_parks", CAR_PARK_ID);
		matcher.addURI(authority, "car_parks/id/*", CAR_PARK);
		matcher.addURI(authority, "car_parks/search", CAR_PARK_SEARCH);
		// The all-rows path is the one insert accepts, while query, update and delete use the
		// per-code path.
		matcher.addURI(authority, "station_accessibility/", NRE_STATION_ACCESSIBILITY_ALL);
		matcher.addURI(authority, "station_accessibility/*", NRE_STATION_ACCESSIBILITY_CODE);
		matcher.addURI(authority, "top_banner", TOP_BANNER);
		matcher.addURI(authority, "rainbow_board_route", RAINBOW_BOARD_ROUTE);
		matcher.addURI(authority, "notifications", NOTIFICATIONS_ALL);
		// A single notification by _id, used by query and delete; insert also takes this code.
		matcher.addURI(authority, "notifications/*", NOTIFICATIONS);
		matcher.addURI(authority, "notifications_crs", NOTIFICATIONS_CRS);
		return matcher;
	}
	@Override
	public boolean onCreate() {
		// The database is not opened here; each operation calls getWritableDatabase on it when it
		// runs.
		database = JourneyDatabase.getInstance(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		final String type;
        // URIs that can return many rows get "cursor.dir" types, and single-key URIs get
        // "cursor.item". Any code not listed, NOTIFICATIONS_CRS included, throws
        // IllegalArgumentException.
        switch(uriMatcher.match(uri)){
            case STATIONS:
            case STATIONS_SEARCH:
            case STATIONS_RECENT:
            case STATIONS_SAVED:
            case STATIONS_NEAR:
                type = "vnd.android.cursor.dir/vnd.journeyplanner.stations";
                break;
            case STATIONS_CRS:
            case STATIONS_NLC:
                type = "vnd.android.cursor.item/vnd.journeyplanner.stations";
                break;
            case TFL_LINE_STATUS:
                type = "vnd.android.cursor.dir/vnd.journeyplanner.tfl_line_status";
                break;
            case TFL_LINE_STATUS_LINE:
                type = "vnd.android.cursor.item/vnd.journeyplanner.tfl_line_status";
                break;
            case JOURNEY_PLANNER:
                type = "vnd.android.cursor.dir/vnd.journeyplanner.saved_journeys";
                break;
            case SAVED_JOURNEY_ROUTES:
                type = "vnd.android.cursor.item/vnd.journeyplanner.saved_journeys";
                break;
            case CAR_PARK:
                type = "vnd.android.cursor.item/vnd.journeyplanner.car_park";
                break;
            case CAR_PARK_ID:
            case CAR_PARK_SEARCH:
                type = "vnd.android.cursor.dir/vnd.journeyplanner.car_park";
                break;
            case NRE_STATION_ACCESSIBILITY_CODE:
                type = "vnd.android.cursor.item/vnd.journeyplanner.station_accessibility";
                break;
            case NRE_STATION_ACCESSIBILITY_ALL:
                type = "vnd.android.cursor.dir/vnd.journeyplanner.station_accessibility";
                break;
            case TOP_BANNER:
                type = "vnd.android.cursor.item/vnd.journeyplanner.top_banner";
                break;
            case RAINBOW_BOARD_ROUTE:
                type = "vnd.android.cursor.item/vnd.journeyplanner.rainbow_board_route";
                break;
            case NOTIFICATIONS:
                type = "vnd.android.cursor.item/vnd.journeyplanner.notification";
                break;
            case NOTIFICATIONS_ALL:
                type = "vnd.android.cursor.dir/vnd.journeyplanner.notifications";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI : "+uri);
        }
		return type;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor;
		//Use a query builder to work out what our query should be
		final SQLiteDatabase db = database.getWritableDatabase();
		// Most cases only set a table and an optional WHERE fragment, then break to the shared
		// query below the switch. The search, car park list and notifications_crs cases build and
		// return their own cursor.
		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		switch(uriMatcher.match(uri)) {
		case STATIONS:
			queryBuilder.setTables("otrl_stations");
			break;
		case STATIONS_CRS:
			// sqlEscapeString wraps the segment in single quotes and doubles any quote inside it,
			// so "EUS" becomes crs = 'EUS'. The builder ANDs this with the caller's selection.
			queryBuilder.appendWhere("crs = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			queryBuilder.setTables("otrl_stations");
			break;
		case STATIONS_NLC:
			queryBuilder.appendWhere("nlc = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			queryBuilder.setTables("otrl_stations");
			break;
		case STATIONS_SEARCH:
		    // Runs two lookups over the same SQL text and unions them. For term "bir", whereArgs
		    // becomes ["bir%", "bir", callerArgs..., "% bir%", "bir", callerArgs...]. The first
		    // half matches names starting with the term or an exact crs, and the second half
		    // matches a later word in the name starting with it.
		    final String searchTerm = uri.getLastPathSegment();
			// A null selectionArgs is replaced by an empty array so the caller's args can be
			// appended once after each pair of search arguments.
			final String[] like_args = selectionArgs == null ? new String[0] : selectionArgs;
			final String[] whereArgs = DatabaseUtilsCompat.appendSelectionArgs(DatabaseUtilsCompat.appendSelectionArgs(new String[]{
							searchTerm+ "%", searchTerm
			}, like_args), DatabaseUtilsCompat.appendSelectionArgs(new String[]{
							"% "+searchTerm+ "%", searchTerm
			}, like_args));
			// concatenateWhere parenthesises both parts and joins them with AND, or returns the
			// LIKE clause alone when selection is empty.
			String query = DatabaseUtilsCompat.concatenateWhere("name LIKE ? OR crs LIKE ?", selection);
			queryBuilder.setTables("otrl_stations");
			final String innerQuery = queryBuilder.buildQuery(columns, query, null, null, null, null, null);
			// This is set after the inner SELECT is built, so only the union is affected:
			// buildUnionQuery emits UNION instead of UNION ALL. A station found by both halves
			// therefore appears once, and sortOrder orders the combined result.
			queryBuilder.setDistinct(true);
			final String unionQuery = queryBuilder.buildUnionQuery(new String[]{
							innerQuery, innerQuery}, sortOrder, null);
			// A raw query is needed so whereArgs bind in order across both halves of the union.
			cursor = db.rawQuery(unionQuery, whereArgs);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		case STATIONS_RECENT:
		    // A NULL recent_timestamp also fails this test, since NULL != 0 is not true in SQL;
		    // only rows with a non-zero time remain.
		    queryBuilder.appendWhere("recent_timestamp != 0");
			queryBuilder.setTables("otrl_stations");
			break;
		case STATIONS_SAVED:
            queryBuilder.appendWhere("saved_timestamp != 0");
			queryBuilder.setTables("otrl_stations");
			break;
		case STATIONS_NEAR:
            // Float.valueOf and Long.valueOf throw NumberFormatException if these path segments
            // are not numeric.
            final float lat = Float.valueOf(uri.getPathSegments().get(2));
            final float lng = Float.valueOf(uri.getPathSegments().get(3));
            final long offset = Long.valueOf(uri.getPathSegments().get(4));
            // Restricts rows to those whose latitude/longitude fall within the proximity condition
            // LocationUtils builds from the point and the offset given in the URI.
            final String conditions = LocationUtils.buildProximityWhere("longitude", "latitude", offset, lat, lng);
			queryBuilder.appendWhere(conditions);
			queryBuilder.setTables("otrl_stations");
			break;
		case TFL_LINE_STATUS:
			queryBuilder.setTables("tfl_line_status");
			break;
		case TFL_LINE_STATUS_LINE:
			queryBuilder.appendWhere("line_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			queryBuilder.setTables("tfl_line_status");
			break;
		case SAVED_JOURNEY_ROUTES:
			queryBuilder.appendWhere("journey_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			queryBuilder.setTables("saved_journeys");
			break;
		case JOURNEY_PLANNER:
			queryBuilder.setTables("saved_journeys");
			break;
		case CAR_PARK:
			queryBuilder.appendWhere("code = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			queryBuilder.setTables("car_park");
			break;
		case CAR_PARK_ID:
			// Runs two queries on car_park. The first takes all matching rows sorted by name
			// ignoring case. Adding the recent_timestamp condition afterwards affects only the
			// second query, which returns at most three rows with the newest first; the LIMIT
			// rides inside its order clause.
			queryBuilder.setTables("car_park");
			
			//start of recent/saved car parks included in query
			final Cursor unsaved = queryBuilder.query(db, columns, selection, selectionArgs, null, null, "name COLLATE NOCASE ASC");
			
			queryBuilder.appendWhere("recent_timestamp IS NOT NULL");
			final Cursor recent = queryBuilder.query(db, columns, selection, selectionArgs, null, null, "recent_timestamp DESC LIMIT 3");
			
			//concatenate the two cursors, then return the mergecursor from here
			return new MergeCursor(new Cursor[]{recent, unsaved});
		case CAR_PARK_SEARCH:
			queryBuilder.setTables("car_park");
			break;
		case NRE_STATION_ACCESSIBILITY_ALL:
			queryBuilder.setTables("nre_stations_accessibility");
			break;
		case NRE_STATION_ACCESSIBILITY_CODE:
			queryBuilder.appendWhere("station_crs = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			queryBuilder.setTables("nre_stations_accessibility");
			break;
		case TOP_BANNER:
			queryBuilder.setTables("top_banner");
			break;
		case RAINBOW_BOARD_ROUTE:
			queryBuilder.setTables("rainbow_board_route");
			break;
		case NOTIFICATIONS:
			queryBuilder.appendWhere("_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
	    queryBuilder.setTables("notifications");
	   	break;
		case NOTIFICATIONS_ALL:
		    queryBuilder.setTables("notifications");
	    break;
		case NOTIFICATIONS_CRS:
			    // Returns (tag, code) rows: tag 1 for saved stations, 2 for journey origins, 3 for
			    // destinations and 4 for vias. The coalesce test drops both NULL and empty vias,
			    // UNION removes duplicate pairs, and LIMIT 20 caps the whole union. The caller's
			    // columns, selection and sortOrder are not used.
			    cursor = db.rawQuery(
						"select 1 as \u2019temp\u2019, crs from otrl_stations where saved_timestamp > 0 union " +
								"select 2 as \u2019temp\u2019, origin from saved_journeys union " +
								"select 3 as \u2019temp\u2019, destination from saved_journeys union " +
								"select 4 as \u2019temp\u2019, via from saved_journeys where " +
								" coalesce(via, '') != '' limit 20;", null);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
		default:
			// Unmatched URIs throw an Error subclass rather than an exception, so a caller's catch
			// of Exception does not stop it.
			throw new IllegalAccessError("Invalid Uri defined, check the uri path you have constructed matches\n"+uri.toString());
		}
		// Shared path: the builder ANDs any appendWhere fragment with the caller's selection,
		// binds selectionArgs and applies the caller's sortOrder.
		cursor = queryBuilder.query(db, columns, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		// Post-processing applies only to the near query. Latitude and longitude are parsed again
		// here because the earlier locals belong to the first switch.
		switch(uriMatcher.match(uri)){
        case STATIONS_NEAR:
            final float lat = Float.valueOf(uri.getPathSegments().get(2));
            final float lng = Float.valueOf(uri.getPathSegments().get(3));
            // The notification URI was set on the raw cursor before this wrap. The result is
            // replaced by the cursor NearYouCursorUtils builds from the filtered rows, the point
            // and the requested columns.
            cursor = NearYouCursorUtils.nearestStationsCursor(cursor, lat, lng, columns, 60);
            break;
		default:
			break;
		}
		
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Each case inserts into one table, notifies observers and builds the returned URI from
		// the key held in values, not from the row id db.insert returns.
		Uri return_value;
		final SQLiteDatabase db = database.getWritableDatabase();
		switch(uriMatcher.match(uri)) {
		case STATIONS:
			db.insert("otrl_stations", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.Stations.buildCrsUri(values.getAsString("crs"));
			break;
		case TFL_LINE_STATUS:
			db.insert("tfl_line_status", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.TflLineStatus.buildUri(values.getAsString("line_id"));
			break;
		case JOURNEY_PLANNER:
			db.insert("saved_journeys", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.SavedJourneys.buildJourneyUri(
					           values.getAsString("origin"), 
					           values.getAsString("via"), 
					           values.getAsString("destination"),
					           values.getAsInteger("direct_trains") == 1 ? true : false,
					           values.getAsString("toc"));
			break;
		case CAR_PARK_ID:
			db.insert("car_park", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.CarPark.buildIdUri(values.getAsString("code"));
			break;
		case NRE_STATION_ACCESSIBILITY_ALL:
			db.insert("nre_stations_accessibility", null, values);
			// Both the per-station URI and the list URI are notified, so observers of either one
			// reload.
			getContext().getContentResolver().notifyChange(JourneyContract.StationAccessibility.buildUri(values.getAsString("station_crs")), null);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.StationAccessibility.buildUri(values.getAsString("station_crs"));
			break;
		case TOP_BANNER:
			db.insert("top_banner", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.TopBanner.contentUri;
			break;
		case RAINBOW_BOARD_ROUTE:
			db.insert("rainbow_board_route", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.RainbowBoardRoute.contentUri;
			break;
		case NOTIFICATIONS:
			// CONFLICT_IGNORE skips a row that breaks a uniqueness constraint without raising an
			// error; the generic notifications URI is returned either way.
			db.insertWithOnConflict("notifications", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			getContext().getContentResolver().notifyChange(uri, null);
			return_value = JourneyContract.Notifications.contentUri;
			break;
		default:
			throw new UnsupportedOperationException("Unknown Uri : "+ uri);
		}
		return return_value;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db = database.getWritableDatabase();
		// Unmatched codes hit the empty default, so they delete nothing and return 0, yet still
		// log and notify below.
		int numberDeleted = 0;
		final SelectionBuilder builder = new SelectionBuilder();
		switch(uriMatcher.match(uri)) {
		case STATIONS:
			// The caller's selection and selectionArgs are not passed on for this code.
			builder.table("otrl_stations");
			numberDeleted = builder.delete(db);
			break;
		case STATIONS_CRS:
			builder.table("otrl_stations");
			final String crs = uri.getLastPathSegment();
			final String criteria = "crs = " + DatabaseUtils.sqlEscapeString(crs);
			// The caller's selection is added in parentheses only when non-empty, for example crs
			// = 'EUS' AND (name = ?), with selectionArgs binding its placeholders.
			final String newSelection = criteria + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : "");
			numberDeleted = db.delete("otrl_stations", newSelection, selectionArgs);
			break;
		case STATIONS_NLC:
			builder.table("otrl_stations");
			final String NLC_EQUAL_TO = "nlc = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
			final String nlcSelection = NLC_EQUAL_TO + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : "");
			numberDeleted = db.delete("otrl_stations", nlcSelection, selectionArgs);
			break;
		case JOURNEY_PLANNER:
			numberDeleted = builder
					.where(selection, selectionArgs)
					.table("saved_journeys")
					.delete(db);
			break;
        case SAVED_JOURNEY_ROUTES:
            // Path segment 1 is the id in "saved_journeys/<id>", the same value as the last
            // segment for this pattern.
            String idEquals = "journey_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
            String idEqualsClause = idEquals + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : "");
            numberDeleted = builder
            .where(idEqualsClause, selectionArgs)
            .table("saved_journeys")
            .delete(db);
            break;
		case NRE_STATION_ACCESSIBILITY_CODE:
			numberDeleted = builder
					.table("nre_stations_accessibility")
					.where("station_crs = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()), new String[0])
					.delete(db);
			break;
		case TOP_BANNER:
			numberDeleted = db.delete("top_banner", selection, selectionArgs);
			break;
		case RAINBOW_BOARD_ROUTE:
			// With a null where clause SQLiteDatabase.delete removes every row, so the caller's
			// selection has no effect here.
			numberDeleted = db.delete("rainbow_board_route", null, null);
			break;
        case NOTIFICATIONS:
            numberDeleted = builder
            .table("notifications")
            .where("_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()), new String[0])
            .delete(db);
            break;
        case NOTIFICATIONS_ALL:
            numberDeleted = db.delete("notifications", selection, selectionArgs);
            break;
		default:
			break;
		}
		// The row count is logged through the error-level logger on every delete.
		QLog.logErrorFormat("Deleted %d rows!", numberDeleted);
		// Notification happens even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return numberDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Starts at 1, and the STATIONS branch never reassigns it, so that branch always reports
		// one row.
		int numberUpdated = 1;
		final SQLiteDatabase db = database.getWritableDatabase();
		switch(uriMatcher.match(uri)) {
		case STATIONS:
			// The station upsert is keyed by the crs in values, with name taken from values. Each
			// addClause column is filled by a subquery that reads the current row for that crs, so
			// for an existing row with saved_timestamp T the rewritten row keeps T; for a new crs
			// the subquery yields NULL.
			final String crs = values.getAsString("crs");
			// Boolean.TRUE.equals treats a missing or null is_group as false.
			final Boolean is_group = Boolean.TRUE.equals(values.getAsBoolean("is_group"));
            // The builder is static and holds per-call state, so reset and execute must happen
            // under one lock or concurrent updates would mix their columns.
            synchronized (upsertBuilder) {
            upsertBuilder.reset();
            upsertBuilder.setTable("otrl_stations")
            .addValue("crs", crs)
            .addValueFromValues("name", values)
            .addClause("recent_timestamp", "(SELECT recent_timestamp FROM otrl_stations WHERE crs = ? LIMIT 1)", crs)
            .addValueIfPresent("is_group", values);
    
            // Group rows skip these columns; only non-group stations carry over alias, icon, saved
            // time, facilities and address and take coordinates from values.
            if(!is_group){
                 upsertBuilder.addClause("alias", "(SELECT alias FROM otrl_stations WHERE crs = ? LIMIT 1)", crs)
                 .addClause("icon", "(SELECT icon FROM otrl_stations WHERE crs = ? LIMIT 1)", crs)
                 .addValueFromValues("longitude", values)
                 .addValueFromValues("latitude", values)
                 .addClause("saved_timestamp", "(SELECT saved_timestamp FROM otrl_stations WHERE crs = ? LIMIT 1)", crs)
                 .addClause("facilities", "(SELECT facilities FROM otrl_stations WHERE crs = ? LIMIT 1)", crs)
                 .addClause("address", "(SELECT address FROM otrl_stations WHERE crs = ? LIMIT 1)", crs);
    		}
    		upsertBuilder.execute(db);
            }
    		// The caller's ContentValues object is changed: after this call it holds only crs.
    		values.clear();
    		values.put("crs", crs);
    		getContext().getContentResolver().notifyChange(JourneyContract.Stations.recentUri, null);
    		getContext().getContentResolver().notifyChange(JourneyContract.Stations.savedUri, null);
    		getContext().getContentResolver().notifyChange(JourneyContract.Stations.nearUri, null);
    		getContext().getContentResolver().notifyChange(JourneyContract.Stations.crsUri, null);
    		break;
		case STATIONS_NLC:
		case STATIONS_CRS:
		    // Only STATIONS_CRS and STATIONS_NLC reach this inner switch, so where is always set
		    // before it is used.
		    String where = null;
			switch(uriMatcher.match(uri)){
			case STATIONS_CRS:
			    where = "crs = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
			    break;
			case STATIONS_NLC:
			    where = "nlc = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
			    break;
			}
			String clause = DatabaseUtilsCompat.concatenateWhere(where, selection);
			numberUpdated = db.update("otrl_stations", values, clause, selectionArgs);
			// Only when rows changed are the station list URIs notified, the cache entry evicted
			// under the last segment (a CRS or NLC value) and the saved journeys URI notified.
			if(numberUpdated > 0){
    		    getContext().getContentResolver().notifyChange(JourneyContract.Stations.recentUri, null);
    		    getContext().getContentResolver().notifyChange(JourneyContract.Stations.savedUri, null);
    		    getContext().getContentResolver().notifyChange(JourneyContract.Stations.nearUri, null);
    		    StationLruCache.getInstance().evict(uri.getLastPathSegment());
    		    getContext().getContentResolver().notifyChange(JourneyContract.SavedJourneys.contentUri, null);
			}
			break;
		case TFL_LINE_STATUS:
			// The key comes from values, not the URI. String.valueOf turns a missing line_id into
			// the text "null", which then becomes the match value.
			String criteria = "line_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(values.getAsString("line_id")));
			String newSelection = criteria + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : "");
			numberUpdated = db.update("tfl_line_status", values, newSelection, selectionArgs);
			// When no row matched, insert adds the row through the same code and notifies as well;
			// one row is then reported.
			if(numberUpdated == 0){
				insert(uri, values);
				numberUpdated = 1;
			}
			break;
		case SAVED_JOURNEY_ROUTES:
			final String journeyId = uri.getPathSegments().get(1);
			final String equals = "journey_id = " + DatabaseUtils.sqlEscapeString(journeyId);
			final String equalsClause = equals + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : "");
			numberUpdated = db.update("saved_journeys", values, equalsClause, selectionArgs);
			break;
		case CAR_PARK:
			// The last segment of "car_parks/id/<x>" is compared with the name column here.
			String carParkWhere = DatabaseUtilsCompat.concatenateWhere("name = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()), selection);
			numberUpdated = db.update("car_park", values, carParkWhere, selectionArgs);
			break;
		case NRE_STATION_ACCESSIBILITY_CODE:
			// Path segment 1 is the code in "station_accessibility/<code>".
			String crsWhere = "station_crs = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
			String accessibilityWhere = crsWhere+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : "");
			numberUpdated = db.update("nre_stations_accessibility", values, accessibilityWhere, selectionArgs);
			break;

		case TOP_BANNER:
			numberUpdated = db.update("top_banner", values, selection, selectionArgs);
			break;
		case RAINBOW_BOARD_ROUTE:
			// Update-or-insert keyed by _id from values, mirroring the line status case: a zero
			// update count falls back to insert.
			final String route = "_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(values.getAsString("_id")));
			final String newRouteSelection = route + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : "");
			numberUpdated = db.update("rainbow_board_route", values, newRouteSelection, selectionArgs);
			if(numberUpdated == 0){
				insert(uri, values);
				numberUpdated = 1;
			}
			break;
		case NOTIFICATIONS_ALL:
		    numberUpdated = db.update("notifications", values, selection, selectionArgs);
		    break;
		default:
			throw new IllegalArgumentException("Unsupported uri : "+ uri);
		}
		// The called URI is notified even when zero rows were updated.
		getContext().getContentResolver().notifyChange(uri, null);
		return numberUpdated;
	}

	/** The upsert builder reused for station upserts. */
  private static final UpsertBuilder upsertBuilder = new UpsertBuilder();
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// All operations share one transaction. The results array is passed to each apply so later
		// operations can refer back to earlier results.
		final SQLiteDatabase db = database.getWritableDatabase();
		db.beginTransaction();
		try {
			final int size = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[size];
			for (int i = 0; i < size; i++) {
				results[i] = operations.get(i).apply(this, results, i);
			}
			// If any operation throws, this line is skipped and endTransaction rolls back every
			// write in the batch, but change notifications already sent during the batch stay
			// sent.
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
