/*
 * Database upgrade step that adds the top_banner table and reloads reference data from a bundled
 * SQL script while keeping the user's saved and recent stations. Inside one transaction it
 * captures those stations, empties five tables, replays the script statement by statement, then
 * writes alias, timestamps and icon back onto the rows with the same crs.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.DatabaseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;

public class DatabaseV13UpgradeTask implements Runnable {
  private final Context context;
  private final SQLiteDatabase database;

  public DatabaseV13UpgradeTask(SQLiteDatabase sqLiteDatabase, Context context) {
    database = sqLiteDatabase;
    this.context = context;
  }

  @Override
  public void run() {
    // Runs before beginTransaction, so the table stays created even if the rest of the step rolls
    // back.
    database.execSQL("CREATE TABLE top_banner (banner_id INTEGER NOT NULL, "
        + "title TEXT, summary TEXT, description TEXT, link TEXT, lastupdated TEXT, type TEXT, "
        + " severity INTEGER, source TEXT, is_dismessed INTEGER DEFAULT 0, dismiss_timestamp INTEGER)");

    database.beginTransaction();

    Cursor cursor = null;
    Scanner scanner = null;
    try {
      String[] savedStations = new String[] { "crs", "name", "alias",
          "recent_timestamp", "saved_timestamp", "icon" };
      cursor = JourneyContract.Stations.querySavedOrRecent(database,
          "nre_stations", savedStations);

      // Positions on the first row before the deletes below; the restore loop further down reads
      // from this position onward.
      cursor.moveToNext();

      database.delete("tfl_line_status", null, null);
      database.delete("nre_stations", null, null);
      database.delete("nre_stations_accessibility", null, null);
      database.delete("car_park", null, null);
      database.delete("top_banner", null, null);

      File upgradeFile = DatabaseUtils.extractToTempFile(context, "upgrade");

      scanner = new Scanner(new FileInputStream(upgradeFile));

      StringBuilder sb = new StringBuilder("");
      // A line starting with INSERT, or an empty line, executes the statement built so far and
      // starts a new one; other lines join it after a space. For the lines "INSERT a", "b",
      // "INSERT c", this runs "INSERT a b" and, after the loop, "INSERT c".
      while (scanner.hasNext()) {
        String line = scanner.nextLine();
        if (!TextUtils.isEmpty(line) && !line.startsWith("INSERT")) {
          sb.append(" ").append(line);
        } else {
          if (sb.length() > 0) {
            database.execSQL(sb.toString());
            sb = new StringBuilder("");
          }

          sb.append(line);
        }
      }

      if (sb.length() > 0) {
        database.execSQL(sb.toString());
      }

      int count = cursor.getCount();

      String[] selection = new String[] { "0" };

      // Indices follow savedStations: 0 crs, 2 alias, 3 recent_timestamp, 4 saved_timestamp and 5
      // icon; name is not written back.
      for (int i = 0; i < count; i++) {
        ContentValues cv = new ContentValues();

        cv.put("alias", cursor.getString(2));
        cv.put("recent_timestamp", cursor.getLong(3));
        cv.put("saved_timestamp", cursor.getLong(4));
        cv.put("icon", cursor.getString(5));
        selection[0] = cursor.getString(0);

        database.update("nre_stations", cv, "crs=?", selection);
        cursor.moveToNext();
      }

      database.setTransactionSuccessful();
    } catch (Exception e) {
      Log.e("RAIL_DB", e.getMessage());
    } finally {
      if (scanner != null) {
        scanner.close();
      }
      if (cursor != null) {
        cursor.close();
      }
      database.endTransaction();
    }
  }
}
