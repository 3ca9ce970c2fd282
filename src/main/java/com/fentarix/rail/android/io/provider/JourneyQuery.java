/*
 * Describes one provider query: the CursorLoader arguments plus the id used for its loader.
 */
package com.fentarix.rail.android.io.provider;

import android.net.Uri;

public interface JourneyQuery {
    Uri getUri();

    String[] getProjection();

    String getSelection();

    String[] getSelectionArgs();

    String getSortOrder();

    int getId();

    int getColumnIndex(String column);
}
