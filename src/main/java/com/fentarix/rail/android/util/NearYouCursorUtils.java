package com.fentarix.rail.android.util;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class NearYouCursorUtils {

  /**
   * Returns null when the cursor is null or already closed. Otherwise the input cursor is consumed
   * and closed, and the result holds at most maxStations rows, nearest first.
   */
  public static MatrixCursor nearestStationsCursor(final Cursor cursor,
                                                   final double latitude,
                                                   final double longitude,
                                                   final String[] projection,
                                                   final int maxStations) {
    MatrixCursor matrixCursor = null;
    if (cursor != null && !cursor.isClosed()) {
      final List<StationRow> stationRows = readStationsByDistance(latitude, longitude, cursor);
      matrixCursor = buildMatrixCursor(projection, stationRows, maxStations);
    }

    return matrixCursor;
  }

  /**
   * Reads all station rows from the provided {@link Cursor} and closes it.
   *
   * @param latitude  the latitude to calculate the distance to
   * @param longitude the longitude to calculate the distance to
   * @param cursor    the cursor to read all station rows from
   * @return the list of station rows which distance had been measured up, ordered by distance, not limited.
   */
  private static List<StationRow> readStationsByDistance(
          final double latitude,
          final double longitude,
          final Cursor cursor) {
    final List<StationRow> stationRows = new ArrayList<>(cursor.getCount());

    // Rewinds before reading so rows already passed by the caller are included.
    cursor.moveToPosition(-1);
    while (cursor.moveToNext()) {
      final StationRow row = new StationRow(cursor);
      final float distance = LocationUtils.distanceBetween(latitude, longitude, row.latitude, row.longitude);
      row.setDistance(distance);
      stationRows.add(row);
    }

    if (!cursor.isClosed()) {
      cursor.close();
    }
    Collections.sort(stationRows);
    return stationRows;
  }


  /**
   * Constructs a new {@link MatrixCursor} holding the station rows and their distance.
   *
   * @param projection  the projection as defined in the plain cursor holding the station data
   * @param stationRows the station rows, not limited, but ordered by distance
   * @param maxStations the maximum number of stations that should be included
   * @return the cursor containing a maximum of <code>maxStations</code> stations
   */
  private static MatrixCursor buildMatrixCursor(String[] projection, List<StationRow> stationRows, int maxStations) {
    final String[] extendedProjection = appendDistanceColumn(projection);
    final MatrixCursor matrixCursor = new MatrixCursor(extendedProjection);

    for (int i = 0; i < stationRows.size(); i++) {
      // Rows are sorted nearest first, so this keeps the closest maxStations. A value of 0 or less
      // yields an empty cursor.
      if (i < maxStations) {
        final StationRow stationRow = stationRows.get(i);
        final Object[] row = stationRow.toRow();
        matrixCursor.addRow(row);
      }
    }
    return matrixCursor;
  }

  private static String[] appendDistanceColumn(final String[] projection) {
    final int length = projection.length;
    // The copy keeps the caller's columns in order and adds "distance" last, matching the final
    // element of toRow().
    final String[] extendedProjection = Arrays.copyOf(projection, length + 1);
    extendedProjection[length] = "distance";
    return extendedProjection;
  }

  static final class StationRow implements Comparable {
    private final int stationId;
    private final String name;
    private final String crsCode;
    private final double latitude;
    private final double longitude;
    private final String type;
    private final int sortOrder;
    private int distance;

    /**
     * Reads columns 0 to 6 by position, so the query projection must list these seven fields first
     * and in this order.
     */
    StationRow(final Cursor c) {
      int offset = 0;
      stationId = c.getInt(offset++);
      name = c.getString(offset++);
      crsCode = c.getString(offset++);
      latitude = c.getDouble(offset++);
      longitude = c.getDouble(offset++);
      type = c.getString(offset++);
      sortOrder = c.getInt(offset);
    }

    /**
     * @param distance the distance in metres
     */
    void setDistance(final float distance) {
      // Rounded up to whole metres, e.g. 12.1 becomes 13, so any non-zero distance is at least 1.
      this.distance = (int) Math.ceil(distance);
    }

    Object[] toRow() {
      return new Object[]{stationId, name, crsCode, latitude, longitude, type, sortOrder, distance};
    }

    /**
     * Orders by distance only. Stations at the same rounded distance compare as equal.
     */
    @Override
    public int compareTo(Object another) {
      return compareDistance((StationRow) another);
    }

    public int compareDistance(StationRow another) {
      return distance - another.distance;
    }

    @Override
    public String toString() {
      return "SR{" + name + "'}";
    }
  }
}
