/*
 * Writes a station's saved or recent state to the journey content provider through asynchronous
 * updates. Each public method builds ContentValues and starts an update on the station's crs URI.
 * It tags the update with a token that onUpdateComplete uses to log which operation changed rows.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.QLog;

public class SaveStationAsyncQueryHandler extends AsyncQueryHandler {
    /**
     * These tokens are passed to startUpdate and come back in onUpdateComplete to tell the
     * operations apart.
     */
    private static final int SAVE_STATION = 0;
    private static final int REMOVE_STATION = 1;
    private static final int MARK_RECENT = 2;
    public SaveStationAsyncQueryHandler(Context context, ContentResolver cr) {
        super(cr);
    }

    public void saveStation(String crs, String alias, StationIcon icon) {
        // A missing icon falls back to DEFAULT, so a saved station always stores an icon name.
        if(icon == null){
            icon = StationIcon.DEFAULT;
        }
        startUpdate(SAVE_STATION, null, JourneyContract.Stations.buildCrsUri(crs), buildSavedValues(true, alias, icon), null, null);
    }

    public void removeStation(String crs) {
        // Removal is an update, not a delete. It sets saved_timestamp to 0 and writes empty alias
        // and icon values.
        startUpdate(REMOVE_STATION, null, JourneyContract.Stations.buildCrsUri(crs), buildSavedValues(false, null, null), null, null);
    }

    public void markRecent(String crs) {
        startUpdate(MARK_RECENT, null, JourneyContract.Stations.buildCrsUri(crs), buildRecentValues(true), null, null);
    }

    private ContentValues buildSavedValues(boolean saved, String alias, StationIcon stationIcon) {
        String icon;
        ContentValues values = new ContentValues(2);
        // Saving stamps the current time in milliseconds, and unsaving writes 0.
        long timeStamp = saved ? System.currentTimeMillis() : 0;
        values.put("saved_timestamp", timeStamp);
        if(saved){
            // A null alias leaves the alias column out of the update values. Any non-null alias is
            // written, including an empty one.
            if(alias != null) {
                values.put("alias", alias);
            }
            if(stationIcon == null) {
                stationIcon = StationIcon.DEFAULT;
            }
            icon = stationIcon.toString();

        } else {
            // Unsaving writes empty strings, not null, for both alias and icon.
            values.put("alias", "");
            icon = "";
        }
        values.put("icon", icon);

        return values;
    }

    private ContentValues buildRecentValues(boolean recent) {
        ContentValues values = new ContentValues(1);
        long timeStamp = recent ? System.currentTimeMillis() : 0;
        values.put("recent_timestamp", timeStamp);
        return values;
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);

        // Logging happens only when at least one row changed. MARK_RECENT has no case here, so it
        // is never logged.
        if(result > 0) {
            switch (token){
                case SAVE_STATION:
                    QLog.d("Saved Station");
                    break;
                case REMOVE_STATION:
                    QLog.d("Saved removed");
                    break;
            }
        }
    }
}
