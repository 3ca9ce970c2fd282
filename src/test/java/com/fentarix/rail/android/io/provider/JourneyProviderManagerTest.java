/*
 * Checks that JourneyProviderManager, given several query and listener pairs, builds each
 * CursorLoader from the query whose getId matches the loader id. This must hold whatever order the
 * pairs were passed in.
 */
package com.fentarix.rail.android.io.provider;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JourneyProviderManagerTest {

    /**
     * Builds a minimal JourneyQuery whose URI is a fixed provider base plus the given path; every
     * other part is null or -1 because only the id and the URI are checked.
     */
    private static JourneyQuery query(final int id, final String path) {
        return new JourneyQuery() {
            public Uri getUri() { return Uri.parse("content://com.londonmidland.ontrack.provider/" + path); }
            public String[] getProjection() { return null; }
            public String getSelection() { return null; }
            public String[] getSelectionArgs() { return null; }
            public String getSortOrder() { return null; }
            public int getId() { return id; }
            public int getColumnIndex(String column) { return -1; }
        };
    }

    @Test
    public void eachLoaderRunsTheQueryWithItsId() {
        JourneyQuery stations = query(1, "stations");
        JourneyQuery routes = query(2, "rainbow_board_route");
        JourneyProviderManager manager = new JourneyProviderManager(RuntimeEnvironment.getApplication(), null,
                Pair.<JourneyQuery, JourneyProviderListener>create(stations, null),
                Pair.<JourneyQuery, JourneyProviderListener>create(routes, null));

        // Asking for id 2 first and then id 1 shows that the lookup goes by id, not by call order
        // or by position in the constructor arguments.
        assertEquals(routes.getUri(), ((CursorLoader) manager.onCreateLoader(2, null)).getUri());
        assertEquals(stations.getUri(), ((CursorLoader) manager.onCreateLoader(1, null)).getUri());
    }
}
