/*
 * Opens journey.db as a process-wide singleton. onCreate lays down the full schema for a fresh
 * file, and onUpgrade runs a chain of versioned upgrade tasks for older files. getWritableDatabase
 * caches one writable handle, and before opening a new one it optionally calls
 * DatabaseUtils.installDatabase. getReadableDatabase is refused, so every caller shares the
 * writable handle. The nested classes only hold ALTER and DELETE statement strings; this class
 * does not run them.
 */
package com.fentarix.rail.android.io.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV13UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV14UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV15UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV20UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV21UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV22UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV23UpgradeTask;
import com.fentarix.rail.android.util.DatabaseUtils;

public class JourneyDatabase extends SQLiteOpenHelper {

	/**
	 * The onUpgrade thresholds use the same scale (1300 up to 2304). Raising this number needs a
	 * new upgrade step whose threshold equals the new value.
	 */
	private static final int VERSION_NUMBER = 2304;
	private static final String DATABASE_NAME = "journey.db";
	private static final String TAG = "JourneyDatabase";

	private final Context context;

	/**
	 * Static and mutable, and read each time a new writable handle is opened; setting it false
	 * skips the install step.
	 */
	public static boolean useDatabaseUtils = true;

	/**
	 * Written only while holding this object's lock, in getWritableDatabase and close; volatile
	 * makes the latest value visible to every thread.
	 */
	private volatile SQLiteDatabase writableDb = null;

	public static class Stations implements BaseColumns {
		public static String addPositionSql =
			"ALTER TABLE nre_stations ADD COLUMN position INTEGER;";
	}

	public static class TflLineStatus implements BaseColumns {
		public static String addVisibilitySql =
			"ALTER TABLE tfl_line_status ADD COLUMN visibility INTEGER DEFAULT 1;";

		public static String addPositionSql =
			"ALTER TABLE tfl_line_status ADD COLUMN position INTEGER;";
	}

	public static class SavedJourneys implements BaseColumns {
		public static String addPositionSql =
			"ALTER TABLE saved_journeys ADD COLUMN position INTEGER;";
	}

	public static class CarPark implements BaseColumns {
		/**
		 * Deletes rows whose name exactly equals the quoted literal.
		 */
		public static String deleteOperatorCarParksSql =
			"DELETE FROM car_park " +
			"WHERE name ='Example Rail'";

		public static String addRecentTimestampSql =
			"ALTER TABLE car_park " +
		    "ADD COLUMN recent_timestamp INTEGER;";

		public static String addTotalCapacitySql =
			"ALTER TABLE car_park " +
		    "ADD COLUMN total_capacity INTEGER; ";

		public static String addDisabledTotalCapacitySql =
			"ALTER TABLE car_park " +
		    "ADD COLUMN disabled_total_capacity INTEGER;";
	}

	public static class RainbowBoardRoute implements BaseColumns {
		public static String addVisibilitySql =
			"ALTER TABLE rainbow_board_route " +
			"ADD COLUMN visibility INTEGER DEFAULT 1;";
	}

	/**
	 * Private, so getInstance is the only way to create the helper.
	 */
	private JourneyDatabase(Context ctx) {
		super(ctx, DATABASE_NAME, null, VERSION_NUMBER);
		this.context = ctx;
	}

	private static JourneyDatabase INSTANCE = null;

	/**
	 * The first call fixes the context for the life of the process, and later ctx arguments are
	 * ignored; a null ctx falls back to the application instance.
	 */
	public static synchronized JourneyDatabase getInstance(Context ctx) {
		if (INSTANCE == null) {
			Context context = ((ctx == null) ? GAGApplication.getInstance() : ctx);
			INSTANCE = new JourneyDatabase(context);
		}
		return INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists, so this schema must equal what the upgrade chain
		// produces for older files.
		db.execSQL("CREATE TABLE otrl_stations (_id INTEGER PRIMARY KEY AUTOINCREMENT, nlc TEXT, crs TEXT, name TEXT NOT NULL, alias TEXT, longitude DOUBLE DEFAULT 0.0, latitude DOUBLE DEFAULT 0.0, recent_timestamp INTEGER, saved_timestamp INTEGER,facilities TEXT,address TEXT,icon TEXT, is_group INTEGER DEFAULT 0 ,position INTEGER,station_picker_origin INTEGER DEFAULT 1, station_picker_destination INTEGER DEFAULT 1, station_picker_via_or_avoid INTEGER DEFAULT 1, is_national_rail INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE tfl_line_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, line_id TEXT UNIQUE, line_name TEXT NOT NULL, line_status_code TEXT NOT NULL, is_active INTEGER NOT NULL, visibility INTEGER DEFAULT 1, position INTEGER)");
		db.execSQL("CREATE TABLE saved_journeys (_id INTEGER PRIMARY KEY AUTOINCREMENT, journey_id TEXT UNIQUE, origin TEXT NOT NULL, destination TEXT NOT NULL, via TEXT, direct_trains INTEGER, toc TEXT, railcard TEXT, timestamp INTEGER, position INTEGER)");
		db.execSQL("CREATE TABLE car_park (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT NOT NULL, operator TEXT, crs TEXT, pay_by_sms INTEGER, sms_number TEXT, pay_by_phone INTEGER, phone TEXT, pay_by_web INTEGER, url TEXT, url_with_id TEXT, free INTEGER, recent_timestamp INTEGER, total_capacity INTEGER, disabled_total_capacity INTEGER)");
		db.execSQL("CREATE TABLE nre_stations_accessibility (_id INTEGER PRIMARY KEY AUTOINCREMENT, station_crs TEXT UNIQUE, helpline_contact TEXT, custom_help_points_available TEXT, custom_help_points_note TEXT, staff_help_available TEXT, staff_help_note TEXT, induction_loop TEXT, accessible_ticket_machines_available TEXT, accessible_ticket_machines_note TEXT, accessible_booking_office_counter_available TEXT, accessible_booking_office_counter_note TEXT, ramp_for_train_access_available TEXT, ramp_for_train_access_note TEXT, nearest_station_with_more_facilities_crs TEXT, nearest_station_with_more_facilities_note TEXT, national_key_toilets_available TEXT, national_key_toilets_note TEXT, step_access_free_coverage TEXT, step_access_free_note TEXT, impaired_mobility_set_down_available TEXT, impaired_mobility_set_down_note TEXT, wheelchairs_available TEXT, wheelchairs_note TEXT, taxis_available TEXT, taxis_note TEXT, accessible_public_telephones_available TEXT, accessible_public_telephones_note TEXT, ticket_gate_available TEXT, ticket_gate_note TEXT)");
		Log.d(TAG, "onCreate");
		Log.d(TAG, "TopBanner.CREATE:CREATE TABLE top_banner (banner_id INTEGER NOT NULL, title TEXT, summary TEXT, description TEXT, link TEXT, lastupdated TEXT, type TEXT,  severity INTEGER, source TEXT, is_dismessed INTEGER DEFAULT 0, dismiss_timestamp INTEGER)");
		db.execSQL("CREATE TABLE top_banner (banner_id INTEGER NOT NULL, title TEXT, summary TEXT, description TEXT, link TEXT, lastupdated TEXT, type TEXT,  severity INTEGER, source TEXT, is_dismessed INTEGER DEFAULT 0, dismiss_timestamp INTEGER)");
		// INTEGER PRIMARY KEY without AUTOINCREMENT, so an _id supplied on insert is stored as
		// given; readRoutes reads it back into the Route id.
		db.execSQL("CREATE TABLE rainbow_board_route (_id INTEGER PRIMARY KEY, route_name TEXT, sequence INTEGER, status_name TEXT, status_id INTEGER, group_name TEXT, background_color INTEGER, foreground_color INTEGER, traffic_light INTEGER, visibility INTEGER DEFAULT 1)");
		// insert_timestamp is filled by SQLite with the current time when an insert omits it.
		db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY, title TEXT, body TEXT, start INTEGER, end INTEGER, weight INTEGER, relevance INTEGER, stations TEXT, seen INTEGER, insert_timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
	}

	/**
	 * Each step checks oldVersion only, and newVersion is never read. Starting from 1450, for
	 * example, the V15, V20, V21, V22 and V23 tasks run, in that order.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 1300) {
			// This step and the V22 step also receive the context; the others get only the
			// database.
			new DatabaseV13UpgradeTask(db, context).run();
		}
		if (oldVersion < 1400) {
			new DatabaseV14UpgradeTask(db).run();
		}
		if (oldVersion < 1500) {
			new DatabaseV15UpgradeTask(db).run();
		}
		if (oldVersion < 2000) {
			new DatabaseV20UpgradeTask(db).run();
		}
		if (oldVersion < 2100) {
			new DatabaseV21UpgradeTask(db).run();
		}
		if (oldVersion < 2200) {
			new DatabaseV22UpgradeTask(db, context).run();
		}
		if (oldVersion < 2304) {
			new DatabaseV23UpgradeTask(db).run();
		}
	}

	/**
	 * An open, writable cached handle is returned as is. A closed one is dropped, and a read-only
	 * one falls through to be reopened. The install step runs before the helper opens the file,
	 * each time a new handle is needed.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (this) {
			if (writableDb != null) {
				if (!writableDb.isOpen()) {
					writableDb = null;
				} else if (!writableDb.isReadOnly()) {
					return writableDb;
				}
			}
			if (useDatabaseUtils) {
				DatabaseUtils.installDatabase(context, "journey", DATABASE_NAME, false);
			}
			writableDb = super.getWritableDatabase();
			return writableDb;
		}
	}

	@Override
	public synchronized void close() {
		// Clearing the cache after closing makes the next getWritableDatabase call open a fresh
		// handle.
		super.close();
		writableDb = null;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// IllegalAccessError is an Error, not an Exception, so a catch (Exception) block will not
		// stop it.
		throw new IllegalAccessError("Please use Writable DB only");
	}
}
