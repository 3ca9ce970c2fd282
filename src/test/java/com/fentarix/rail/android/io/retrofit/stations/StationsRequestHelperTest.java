package com.fentarix.rail.android.io.retrofit.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.fentarix.rail.android.io.provider.JourneyContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 43: the station list update fetches the operator's stations and stores them in place of the old ones. */
@RunWith(RobolectricTestRunner.class)
public class StationsRequestHelperTest {

    @Test
    public void fetchStoresTheOperatorsStations() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(JourneyContract.Stations.contentUri, null, null);

        assertEquals(StationsRequestHelper.OperationStatus.SUCCESS, StationsRequestHelper.INSTANCE.fetchStations());

        Cursor cursor = resolver.query(JourneyContract.Stations.buildCrsUri("WFJ"), new String[] { "name", "nlc" },
                null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Watford Junction", cursor.getString(0));
        assertEquals("1862", cursor.getString(1));
        cursor.close();
    }
}
