/*
 * Upgrade step that runs two car_park schema statements, then, inside a transaction, empties
 * car_park and reloads it from the extracted upgrade script.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentarix.rail.android.io.provider.JourneyDatabase;
import com.fentarix.rail.android.util.DatabaseUtils;
import com.fentarix.rail.android.util.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

public class DatabaseV22UpgradeTask implements Runnable {
  private SQLiteDatabase database;
  private Context context;

  public DatabaseV22UpgradeTask(SQLiteDatabase database, Context context) {
    this.database = database;
    this.context = context;
  }

  @Override
  public void run() {
    // These run before beginTransaction, so they stay applied even if the reload rolls back.
    database.execSQL(JourneyDatabase.CarPark.addTotalCapacitySql);
    database.execSQL(JourneyDatabase.CarPark.addDisabledTotalCapacitySql);
    database.beginTransaction();
    File upgradeFile = null;
    Scanner scanner = null;
    try {
      database.delete("car_park", null, null);
      upgradeFile = DatabaseUtils.extractToTempFile(context, "upgrade");
      scanner = new Scanner(new FileInputStream(upgradeFile));
      StringBuilder stringBuilder = new StringBuilder("");

      while (scanner.hasNext()) {
        String line = scanner.nextLine();

        // Only lines starting with the car_park INSERT prefix are kept, each as one complete
        // statement; every other line, including continuation lines, is skipped. A kept line is
        // executed when the next kept line arrives, and the last one runs after the loop.
        if (!TextUtils.isEmpty(line) && line.startsWith("INSERT INTO \"car_park\" VALUES")) {
          if (stringBuilder.length() > 0) {
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder("");
          }
          stringBuilder.append(line);
        }
      }

      if (stringBuilder.length() > 0) {
        database.execSQL(stringBuilder.toString());
      }

      database.setTransactionSuccessful();
    } catch (SQLException | IOException e) {
      QLog.logError("DatabaseV22Upgrade", e);
    } finally {
      if (scanner != null) {
        scanner.close();
      }
      // The temp file is deleted on success and on failure.
      if (upgradeFile != null) {
        upgradeFile.delete();
      }
      database.endTransaction();
    }
  }
}
