/*
 * Writes the routes of a Rainbowboard to the content provider as one batch of update operations.
 * When that batch goes through, it records the update time in preferences. toContentValues defines
 * the column each Route field maps to.
 */
package com.fentarix.rail.android.io.model.nexusalpha;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.BaseColumns;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.QLog;

import java.util.ArrayList;

public final class RouteHelper {

    private RouteHelper() {

    }

    /**
     * Copies nine fields. enabled is not written.
     */
    public static ContentValues toContentValues(Route route) {
        ContentValues values = new ContentValues(8);
        values.put(BaseColumns._ID, route.getId());
        values.put("route_name", route.getRouteName());
        values.put("sequence", route.getSequence());
        values.put("status_name", route.getStatusName());
        values.put("status_id", route.getStatusId());
        values.put("group_name", route.getGroupName());
        values.put("background_color", route.getBackgroundColor());
        values.put("foreground_color", route.getForegroundColor());
        values.put("traffic_light", route.getTrafficLight());
        return values;
    }

    public static void updateRoutes(Rainbowboard rainbowboard) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();


        // Every update targets the same table URI, with no selection added here. Each update
        // carries one route's values, id included.
        for (Route route : rainbowboard.getRoutes()) {

            operations.add(
                    ContentProviderOperation
                            .newUpdate(JourneyContract.RainbowBoardRoute.contentUri)
                            .withValues(RouteHelper.toContentValues(route))
                            .build());
        }

        // The last-update time is stored only after applyBatch returns, so a failed batch leaves
        // the previous time in place. A Rainbowboard with no routes still records a new time.
        try {
            GAGApplication.getInstance().getContentResolver().applyBatch("com.londonmidland.ontrack.provider", operations);

            PrefsHelperFactory.getInstance().setRainbowboardLastUpdate(System.currentTimeMillis());

        } catch (RemoteException | OperationApplicationException e) {
            // Failures are logged and swallowed, so callers cannot tell whether the routes were
            // written.
            e.printStackTrace();
            QLog.stackTraceToString(e);
        }

    }

}
