/*
 * Upgrade step that rebuilds the station table. It creates otrl_stations, copies the rows of
 * nre_stations into it and drops nre_stations. It then rewrites each station's facilities text
 * from key:boolean pairs into a comma-separated list of Facility labels. It ends by setting the
 * stored last-sync value to 0 through PrefsHelperFactory. Statements run one by one, with no
 * transaction of its own.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.model.nre.Facility;
import com.fentarix.rail.android.util.QLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseV20UpgradeTask implements Runnable {
  private final SQLiteDatabase database;

  public DatabaseV20UpgradeTask(SQLiteDatabase database) {
    this.database = database;
  }

  @Override
  public void run() {
    database.execSQL("DROP TABLE IF EXISTS stations_temp");

    // For copied rows, columns the copy does not fill (nlc, the three station_picker flags and
    // is_national_rail) take their defaults or null.
    database.execSQL("CREATE TABLE otrl_stations ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "nlc TEXT, "
        + "crs TEXT, "
        + "name TEXT NOT NULL, "
        + "alias TEXT, "
        + "longitude DOUBLE DEFAULT 0.0, "
        + "latitude DOUBLE DEFAULT 0.0, "
        + "recent_timestamp INTEGER, "
        + "saved_timestamp INTEGER,"
        + "facilities TEXT,"
        + "address TEXT,"
        + "icon TEXT, "
        + "is_group INTEGER DEFAULT 0 ,"
        + "position INTEGER,"
        + "station_picker_origin INTEGER DEFAULT 1, "
        + "station_picker_destination INTEGER DEFAULT 1, "
        + "station_picker_via_or_avoid INTEGER DEFAULT 1, "
        + "is_national_rail INTEGER DEFAULT 0"
    + ")");

    // The copy must run before nre_stations is dropped by the next statement.
    database.execSQL(buildCopyStationsQuery());

    database.execSQL("DROP TABLE IF EXISTS nre_stations");

    String[] projection = new String[]{"crs", "facilities"};
    String where = "facilities IS NOT NULL";
    Cursor stationFacilitiesCursor = database
        .query("otrl_stations", projection, where, null, null, null, null);
    int totalStationFacilities = stationFacilitiesCursor.getCount();
    // Rows are visited by position, and each gets its own UPDATE keyed by crs, so two rows sharing
    // a crs both end with the value written last.
    for (int i= 0; i < totalStationFacilities; i ++) {
      stationFacilitiesCursor.moveToPosition(i);
      String crs = stationFacilitiesCursor.getString(0);
      String oldFacilities = stationFacilitiesCursor.getString(1);
      String updatedFacilities = convertFacilities(oldFacilities);
      String updateFacilitySql = buildUpdateFacilitiesSql(crs, updatedFacilities);
      QLog.logDebug(updateFacilitySql);
      database.execSQL(updateFacilitySql);
    }
    stationFacilitiesCursor.close();

    PrefsHelperFactory.getInstance().setLastSync(0L);
  }

  /**
   * Produces "INSERT INTO otrl_stations (crs,…,is_group,position) SELECT
   * crs,…,address_lines,…,position FROM nre_stations"; the old address_lines column feeds address.
   */
  private String buildCopyStationsQuery() {
    StringBuilder copyStationQuerySb = new StringBuilder();
    copyStationQuerySb.append("INSERT INTO ");
    copyStationQuerySb.append("otrl_stations");
    copyStationQuerySb.append(' ');
    copyStationQuerySb.append('(');
    appendColumn(copyStationQuerySb, "crs");
    appendColumn(copyStationQuerySb, "name");
    appendColumn(copyStationQuerySb, "alias");
    appendColumn(copyStationQuerySb, "longitude");
    appendColumn(copyStationQuerySb, "latitude");
    appendColumn(copyStationQuerySb, "recent_timestamp");
    appendColumn(copyStationQuerySb, "saved_timestamp");
    appendColumn(copyStationQuerySb, "facilities");
    appendColumn(copyStationQuerySb, "address");
    appendColumn(copyStationQuerySb, "icon");
    appendColumn(copyStationQuerySb, "is_group");
    // position is appended without appendColumn so the column list ends without a trailing comma.
    copyStationQuerySb.append("position");
    copyStationQuerySb.append(')');
    copyStationQuerySb.append(' ');
    copyStationQuerySb.append("SELECT ");
    appendColumn(copyStationQuerySb, "crs");
    appendColumn(copyStationQuerySb, "name");
    appendColumn(copyStationQuerySb, "alias");
    appendColumn(copyStationQuerySb, "longitude");
    appendColumn(copyStationQuerySb, "latitude");
    appendColumn(copyStationQuerySb, "recent_timestamp");
    appendColumn(copyStationQuerySb, "saved_timestamp");
    appendColumn(copyStationQuerySb, "facilities");
    appendColumn(copyStationQuerySb, "address_lines");
    appendColumn(copyStationQuerySb, "icon");
    appendColumn(copyStationQuerySb, "is_group");
    copyStationQuerySb.append("position");
    copyStationQuerySb.append(' ');
    copyStationQuerySb.append("FROM");
    copyStationQuerySb.append(' ');
    copyStationQuerySb.append("nre_stations");
    return copyStationQuerySb.toString();
  }

  private void appendColumn(StringBuilder stringBuilder, String column) {
    stringBuilder.append(column);
    stringBuilder.append(',');
  }

  private String buildUpdateFacilitiesSql(String crs, String updatedFacilities) {
    return "UPDATE otrl_stations SET facilities='"
        + updatedFacilities + "'" + " WHERE crs='" + crs + "'";
  }

  /**
   * Splits on commas, then splits each token on a colon; a token keeps its Facility label only
   * when its value parses as true, ignoring case. For "A:true,B:false", with A a Facility
   * constant, the result is A's label alone. A token without a colon throws
   * ArrayIndexOutOfBoundsException, and a key that is not a Facility constant throws
   * IllegalArgumentException. When no value is true, the result is an empty string.
   */
  public static String convertFacilities(String string) {
    String[] tokens = string.split(",");
    List<String> facilities = new ArrayList<>(tokens.length);
    for (String v : tokens) {
      String[] keyvalue = v.split(":");
      if (Boolean.parseBoolean(keyvalue[1])) {
        facilities.add(Facility.valueOf(keyvalue[0]).getLabel());
      }
    }
    return TextUtils.join(",", facilities);
  }
}
