/*
 * Converts notifications between database rows and Notification objects, and saves a fresh set in
 * one provider batch. fromCursor reads the columns that toContentValues writes, plus an insert
 * timestamp that is only read. saveNotifications first removes unseen rows, then builds its
 * inserts with toContentValues.
 */
package com.fentarix.rail.android.io.model.imaginet;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.BaseColumns;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public final class NotificationHelper {
    private NotificationHelper() {

    }

    /**
     * The optional flag picks which row is read. With no flag, or true, the cursor moves to its
     * first row, and null is returned for an empty cursor. With false, the current row is read
     * without moving, so fromCursor(cursor, false) suits a loop over every row.
     */
    public static Notification fromCursor(Cursor cursor, boolean... moveToFirst) {
        Notification notification = null;
        // && binds before ||, so an explicit false short-circuits the condition and moveToFirst is
        // never called in that case.
        if (moveToFirst != null && moveToFirst.length != 0 && !moveToFirst[0] || cursor.moveToFirst()) {
            notification = new Notification();
            notification.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            notification.setBody(cursor.getString(cursor.getColumnIndex("body")));
            notification.setStart(cursor.getLong(cursor.getColumnIndex("start")));
            notification.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
            notification.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
            // A relevance column holding anything but 0 or 1 makes fromValue throw, so the whole
            // read fails.
            notification.setRelevance(Notification.Relevance.fromValue(cursor.getInt(cursor.getColumnIndex("relevance"))));
            notification.setStations(cursor.getString(cursor.getColumnIndex("stations")));
            // Only the integer 1 counts as seen. 0 or any other value reads as unseen.
            notification.setSeen(cursor.getInt(cursor.getColumnIndex("seen")) == 1);
            notification.setInsertTimestamp(TimeUtils.parseDateTimeSeconds(cursor.getString(cursor.getColumnIndex("insert_timestamp"))));
        }
        return notification;
    }

    /**
     * Writes nine columns. stations goes in as null unless relevance is STATIONS, and the insert
     * timestamp is not written.
     */
    public static ContentValues toContentValues(Notification notification) {
        ContentValues values = new ContentValues(9);
        values.put(BaseColumns._ID, notification.getId());
        values.put("title", notification.getTitle());
        values.put("body", notification.getBody());
        values.put("start", notification.getStart());
        values.put("end", notification.getEnd());
        values.put("weight", notification.getWeight());
        values.put("relevance", notification.getRelevance().value);
        values.put("seen", notification.isSeen() ? 1 : 0);
        values.put("stations", notification.getStations());
        return values;
    }

    public static void saveNotifications(List<Notification> notifications) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The delete of unseen rows comes first in the batch, so seen notifications stay in the
        // table while unseen ones are replaced by the list below. An empty list therefore just
        // clears the unseen rows.
        operations.add(
                ContentProviderOperation
                        .newDelete(JourneyContract.Notifications.contentUri)
                        .withSelection("seen" + "=?", new String[]{"0"})
                        .build()
        );

        // Each notification is inserted at a URI built from its id.
        for (Notification n : notifications) {
            operations.add(
                    ContentProviderOperation
                            .newInsert(JourneyContract.Notifications.buildUri(String.valueOf(n.getId())))
                            .withValues(NotificationHelper.toContentValues(n))
                            .build()
            );
        }

        // A RemoteException or OperationApplicationException is logged and swallowed, so the
        // caller is not told whether the batch was applied.
        try {
            GAGApplication.getInstance().getContentResolver().applyBatch("com.londonmidland.ontrack.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            QLog.stackTraceToString(e);
        }
    }


}
