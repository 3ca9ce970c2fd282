package com.fentarix.rail.android.util;

import android.database.Cursor;

public final class CursorUtils {

    /**
     * Provides value from cursor for desired column if exists and not null, null otherwise
     */
    public static String getStringOrNull(Cursor cursor, String columnName) {
        // getColumnIndex gives -1 for an unknown column. That case and SQL NULL both return null
        // here, so callers cannot tell them apart.
        int columnIndex = cursor.getColumnIndex(columnName);
        return columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getString(columnIndex) : null;
    }

    /**
     * Provides value from cursor for desired column if exists and not null, zero otherwise
     */
    public static double getDoubleOrZero(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        // A missing column or NULL returns 0, which looks the same as a stored zero.
        return columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getDouble(columnIndex) : 0d;
    }

    /**
     * Provides value from cursor for desired column if exists and not null, zero otherwise
     */
    public static int getIntOrZero(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        return columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getInt(columnIndex) : 0;
    }
}
