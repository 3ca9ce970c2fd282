/*
 * Ties JourneyContract to JourneyContentProvider under Robolectric. The contract's base authority
 * must resolve to this provider in the app's manifest. Each contract URI builder must produce a
 * path that the provider's getType recognises, with the expected item or dir MIME type.
 * readLineStatuses must map cursor columns into LineStatus fields.
 */
package com.fentarix.rail.android.io.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.ProviderInfo;
import android.database.MatrixCursor;

import com.fentarix.rail.android.io.model.tfl.Line;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.model.tfl.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contract's URIs must name the declared provider and match its URI table; rows read back by column. */
@RunWith(RobolectricTestRunner.class)
public class JourneyContentProviderTest {

    @Test
    public void contractAuthorityIsTheProviders() {
        // resolveContentProvider looks the authority up in the package data, so renaming the
        // provider class or changing the authority fails this test.
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider(JourneyContract.baseUri.getAuthority(), 0);
        assertEquals(JourneyContentProvider.class.getName(), info.name);
    }

    @Test
    public void contractUrisMatchTheProvidersTable() {
        // Single rows use the item type and collections use the dir type: Notifications.contentUri
        // maps to dir, while buildUri("17") maps to item.
        JourneyContentProvider provider = new JourneyContentProvider();
        assertEquals("vnd.android.cursor.item/vnd.journeyplanner.stations",
                provider.getType(JourneyContract.Stations.buildCrsUri("BHM")));
        assertEquals("vnd.android.cursor.item/vnd.journeyplanner.tfl_line_status",
                provider.getType(JourneyContract.TflLineStatus.buildUri("1")));
        assertEquals("vnd.android.cursor.dir/vnd.journeyplanner.notifications",
                provider.getType(JourneyContract.Notifications.contentUri));
        assertEquals("vnd.android.cursor.item/vnd.journeyplanner.notification",
                provider.getType(JourneyContract.Notifications.buildUri("17")));
    }

    @Test
    public void tflStatusesReadBackFromTheSettingsColumns() {
        MatrixCursor cursor = new MatrixCursor(new String[] {
                "_id", "line_id", "line_name", "line_status_code", "is_active", "visibility", "position" });
        // Row values line up with the column names above; visibility 0 is expected to give a
        // hidden status, and position 3 the stored order.
        cursor.addRow(new Object[] { 1, "7", "Victoria", "MD", 1, 0, 3 });

        LineStatus status = JourneyContract.TflLineStatus.readLineStatuses(cursor).get(0);
        assertEquals("7", status.getLineId());
        assertEquals(Line.VICTORIA, status.getLine());
        assertEquals(Status.MD, status.getStatus());
        assertFalse(status.isVisible());
        assertEquals(3, status.getPosition());
    }
}
