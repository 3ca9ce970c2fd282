package com.fentarix.rail.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointDepartureApiFragment;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainListViewFragment;
import com.fentarix.rail.android.ui.fragment.results.NrccMessagesListFragment;
import com.londonmidland.ontrack.R;

import java.util.Arrays;

import org.junit.Test;

/** Jobs 21-23: the live board of a picked station, its calling points and its messages. */
public class LiveTrainsTest extends LiveSteps {

    @Test
    public void liveBoardRefreshFilterCallingPointsAndMessages() {
        AppCompatActivity a = home();
        menu(a, "Live trains");
        pick(a, "Birm", "Birmingham New Street");
        until(() -> departures(a) != null && departures(a).getListAdapter().getCount() > 0, 20000);
        assertEquals("Birmingham New Street", a.getSupportActionBar().getTitle());
        assertTrue(destinations(departures(a)).containsAll(Arrays.asList("London Euston", "Crewe")));

        action(a, R.id.action_refresh);
        until(() -> departures(a).getListAdapter().getCount() > 0, 20000);

        action(a, R.id.action_filter);
        pick(a, "Cov", "Coventry");
        until(() -> departures(a) != null && departures(a).getListAdapter().getCount() > 0, 20000);
        TextView chip = a.findViewById(R.id.filter_title);
        assertEquals("Showing trains calling at Coventry", chip.getText().toString());
        assertFalse(destinations(departures(a)).contains("Crewe"));
        a.findViewById(R.id.cancel_filter).performClick();
        until(() -> destinations(departures(a)).contains("Crewe"), 20000);
        assertFalse(chip.isShown());

        ((View) a.findViewById(R.id.disruption).getParent()).performClick();
        until(() -> find(a, NrccMessagesListFragment.class) != null, 5000);
        assertEquals("Current service disruptions", a.getSupportActionBar().getTitle());
        assertTrue(AppHost.visibleTexts(find(a, NrccMessagesListFragment.class).getView())
                .contains("Expect queues at the Birmingham stations this afternoon; allow extra time."));
        a.onBackPressed();
        until(() -> departures(a) != null, 5000);

        ListView board = departures(a).getListView();
        String to = destinations(departures(a)).get(0);
        board.performItemClick(board.getChildAt(0), 0, 0);
        until(() -> find(a, CallingPointDepartureApiFragment.class) != null
                && text(a.getWindow().getDecorView(), to) != null, 20000);
    }

    @Test
    public void liveBoardWithoutNetworkSaysSoAndDropsTheTrains() {
        AppCompatActivity a = home();
        menu(a, "Live trains");
        pick(a, "Cov", "Coventry");
        until(() -> departures(a) != null && departures(a).getListAdapter().getCount() > 0, 20000);
        ConnectivityManager network = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        action(a, R.id.action_refresh);
        until(() -> all(a, LiveTrainListViewFragment.class).stream().allMatch(board -> board.getListAdapter().isEmpty()), 10000);
        assertTrue(AppHost.visibleTexts(a.getWindow().getDecorView()).contains("No network connection."));
    }
}
