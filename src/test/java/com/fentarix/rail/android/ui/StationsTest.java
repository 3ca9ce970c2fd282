package com.fentarix.rail.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.ui.fragment.stations.StationsNearYouFragment;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 14, 24-26: stations near you, station information, saved stations. */
public class StationsTest extends LiveSteps {

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /** The device reports a fix, as its network provider would. */
    static Location locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        return fix;
    }

    List<String> nearRows(StationsNearYouFragment near) {
        List<String> rows = new ArrayList<>();
        ListView list = near.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.station_title)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.station_distance)).getText());
        }
        return rows;
    }

    static String miles(double latitude, double longitude, double toLatitude, double toLongitude) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, toLatitude, toLongitude, metres);
        return String.format("%.2f", Math.ceil(metres[0]) * .000621371192);
    }

    @Test
    public void stationsNearTheDeviceNearestFirstWithDistances() {
        shadowOf(locationManager()).setLocationEnabled(true);
        locate(52.4800, -1.9000);
        AppCompatActivity a = home();
        menu(a, "Live trains");
        until(() -> find(a, StationsNearYouFragment.class) != null
                && find(a, StationsNearYouFragment.class).getListView().getChildCount() > 3, 10000);
        List<String> rows = nearRows(find(a, StationsNearYouFragment.class));
        assertEquals(Arrays.asList(
                "Birmingham New Street " + miles(52.4800, -1.9000, 52.4778, -1.8989),
                "Birmingham Snow Hill " + miles(52.4800, -1.9000, 52.4834, -1.8990),
                "Birmingham Moor Street " + miles(52.4800, -1.9000, 52.4791, -1.8924),
                "Birmingham International " + miles(52.4800, -1.9000, 52.4508, -1.7258)), rows.subList(0, 4));
    }
}
