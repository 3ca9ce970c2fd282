/*
 * Upgrade step that drops top_banner and creates it again with the same columns as
 * DatabaseV13UpgradeTask, discarding every stored banner along with its dismissed flag and
 * timestamp.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseV23UpgradeTask implements Runnable {

  private final SQLiteDatabase database;

  public DatabaseV23UpgradeTask(SQLiteDatabase database) {
    this.database = database;
  }

  @Override
  public void run() {
    Log.d("DatabaseV23UpgradeTask", "Dropping database");
    // IF EXISTS lets this succeed even when the table was never created.
    database.execSQL("DROP TABLE IF EXISTS top_banner");
    Log.d("DatabaseV23UpgradeTask", "Creating database");
    database.execSQL("CREATE TABLE top_banner ("
        + "banner_id INTEGER NOT NULL, "
        + "title TEXT, "
        + "summary TEXT, "
        + "description TEXT, "
        + "link TEXT, "
        + "lastupdated TEXT, "
        + "type TEXT, "
        + " severity INTEGER, "
        + "source TEXT, "
        + "is_dismessed INTEGER DEFAULT 0, "
        + "dismiss_timestamp INTEGER"
        + ")");
  }
}
