/*
 * Upgrade step that runs the RainbowBoardRoute statement from JourneyDatabase, then replaces one
 * exact phone value in car_park with another; rows holding any other value are untouched.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.fentarix.rail.android.io.provider.JourneyDatabase;

public class DatabaseV21UpgradeTask implements Runnable {
  private SQLiteDatabase database;

  public DatabaseV21UpgradeTask(SQLiteDatabase database) {
    this.database = database;
  }

  @Override
  public void run() {
    database.execSQL(JourneyDatabase.RainbowBoardRoute.addVisibilitySql);
    database.execSQL(buildUpdatePhoneSql());
  }

  private String buildUpdatePhoneSql() {
    return "UPDATE car_park"
        + " SET phone='" + "03069990123" + "'"
        + " WHERE phone='" + "08081570456" + "'";
  }
}
