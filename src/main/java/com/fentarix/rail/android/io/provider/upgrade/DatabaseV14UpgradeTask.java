/*
 * Upgrade step that creates the rainbow_board_route and notifications tables, then applies two
 * statements defined in JourneyDatabase, in that order.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.fentarix.rail.android.io.provider.JourneyDatabase;

public class DatabaseV14UpgradeTask implements Runnable {
  private SQLiteDatabase database;

  public DatabaseV14UpgradeTask(SQLiteDatabase database) {
    this.database = database;
  }

  @Override
  public void run() {
    // visibility takes 1 whenever an insert omits it.
    database.execSQL("CREATE TABLE rainbow_board_route ("
        + "_id INTEGER PRIMARY KEY, "
        + "route_name TEXT, "
        + "sequence INTEGER, "
        + "status_name TEXT, "
        + "status_id INTEGER, "
        + "group_name TEXT, "
        + "background_color INTEGER, "
        + "foreground_color INTEGER, "
        + "traffic_light INTEGER, "
        + "visibility INTEGER DEFAULT 1"
        + ")");

    // insert_timestamp is filled by SQLite with the current UTC date and time when an insert omits
    // it.
    database.execSQL("CREATE TABLE notifications ("
        + "_id INTEGER PRIMARY KEY, "
        + "title TEXT, "
        + "body TEXT, "
        + "start INTEGER, "
        + "end INTEGER, "
        + "weight INTEGER, "
        + "relevance INTEGER, "
        + "stations TEXT, "
        + "seen INTEGER, "
        + "insert_timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
        + ")");

    // These are changes defined in JourneyDatabase. They run after the new tables exist, with no
    // transaction around them.
    database.execSQL(JourneyDatabase.TflLineStatus.addVisibilitySql);
    database.execSQL(JourneyDatabase.CarPark.deleteOperatorCarParksSql);
  }
}
