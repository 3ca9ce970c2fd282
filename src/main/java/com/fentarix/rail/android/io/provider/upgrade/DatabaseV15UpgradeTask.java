/*
 * Upgrade step that runs four schema statements held in JourneyDatabase, for car parks, line
 * status, stations and saved journeys, one after another in the order shown, with no transaction
 * of its own.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.fentarix.rail.android.io.provider.JourneyDatabase;

public class DatabaseV15UpgradeTask implements Runnable {
  private SQLiteDatabase database;

  public DatabaseV15UpgradeTask(SQLiteDatabase database) {
    this.database = database;
  }

  @Override
  public void run() {
    database.execSQL(JourneyDatabase.CarPark.addRecentTimestampSql);
    database.execSQL(JourneyDatabase.TflLineStatus.addPositionSql);
    database.execSQL(JourneyDatabase.Stations.addPositionSql);
    database.execSQL(JourneyDatabase.SavedJourneys.addPositionSql);
  }
}
