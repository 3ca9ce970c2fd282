/*
 * Drives the live-trains screen under Robolectric. A station picked from the menu fills a
 * departures board, which is then refreshed, filtered to trains calling at another station, left
 * for the disruption messages, and opened on a train's calling points. A second test takes the
 * network away and expects the board to empty and say so. Boards are never held: departures and
 * destinations look the visible board up again on every call, so each waitFor condition sees
 * whichever board is shown at that moment.
 */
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
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsListAdapter;
import com.fentarix.rail.android.ui.fragment.results.NrccMessagesListFragment;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The live board of a picked station, its calling points and its messages. */
@RunWith(RobolectricTestRunner.class)
public class LiveTrainsTest {

    /**
     * JUnit makes a new test-class instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /** The board on the shown page (the pager keeps the page beside it laid out too). */
    LiveTrainListViewFragment departures(AppCompatActivity a) {
        // A page is taken only when it is both the user's page and has its list on screen. isShown
        // alone would also accept the neighbouring page the pager lays out. The first match in
        // AppHost.fragments' order wins, and the result is null while no such page exists.
        for (LiveTrainListViewFragment f : AppHost.fragments(a, LiveTrainListViewFragment.class)) {
            if (f.getUserVisibleHint() && f.getListView().isShown()) return f;
        }
        return null;
    }

    /**
     * Names come from the adapter's data, not from row views, so trains scrolled off screen still
     * count. The cast expects the board's adapter to be a LiveTrainsListAdapter.
     */
    static List<String> destinations(LiveTrainListViewFragment board) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < board.getListAdapter().getCount(); i++) {
            names.add(((LiveTrainsListAdapter) board.getListAdapter()).getDetail(i).getDestination().getName());
        }
        return names;
    }

    @Test
    public void liveBoardRefreshFilterCallingPointsAndMessages() {
        AppCompatActivity a = host.home();
        host.menu("Live trains");
        host.pick("Birm", "Birmingham New Street");
        // departures is tested for null first because it returns null until a board is on screen.
        host.waitFor(() -> departures(a) != null && departures(a).getListAdapter().getCount() > 0);
        assertEquals("Birmingham New Street", a.getSupportActionBar().getTitle());
        // The destination list itself is the failure message, so a failed check prints what the
        // board held.
        assertTrue(destinations(departures(a)).toString(), destinations(departures(a)).containsAll(Arrays.asList("London Euston", "Crewe")));

        // A refresh asks the board again: its answer replaces the one shown.
        Object shown = ReflectionHelpers.getField(departures(a), "response");
        host.action(R.id.action_refresh);
        // The check compares by identity: the refresh has to store a new response object, not keep
        // the old one. The null check rejects a response that was cleared and not yet refilled.
        host.waitFor(() -> ReflectionHelpers.getField(departures(a), "response") != shown
                && ReflectionHelpers.getField(departures(a), "response") != null);
        assertTrue(departures(a).getListAdapter().getCount() > 0);

        host.action(R.id.action_filter);
        host.pick("Cov", "Coventry");
        host.waitFor(() -> departures(a) != null && departures(a).getListAdapter().getCount() > 0);
        TextView chip = a.findViewById(R.id.filter_title);
        assertEquals("Showing trains calling at Coventry", chip.getText().toString());
        // Crewe was on the unfiltered board, so its absence shows that the Coventry filter took
        // effect.
        assertFalse(destinations(departures(a)).contains("Crewe"));
        a.findViewById(R.id.cancel_filter).performClick();
        // Cancelling the filter must bring Crewe back and hide the chip, which is read from the
        // same view object found above.
        host.waitFor(() -> destinations(departures(a)).contains("Crewe"));
        assertFalse(chip.isShown());

        ((View) a.findViewById(R.id.disruption).getParent()).performClick();
        // The disruption screen is expected to show its own title and one message text, and back
        // must return to a board.
        host.waitFor(() -> !AppHost.fragments(a, NrccMessagesListFragment.class).isEmpty());
        assertEquals("Current service disruptions", a.getSupportActionBar().getTitle());
        assertTrue(AppHost.visibleTexts(AppHost.fragments(a, NrccMessagesListFragment.class).get(0).getView())
                .contains("Expect queues at the Birmingham stations this afternoon; allow extra time."));
        a.onBackPressed();
        host.waitFor(() -> departures(a) != null);

        ListView board = departures(a).getListView();
        // The first row's destination is read before the click, so the calling-points screen can
        // be checked for that same name.
        String to = destinations(departures(a)).get(0);
        board.performItemClick(board.getChildAt(0), 0, 0);
        host.waitFor(() -> !AppHost.fragments(a, CallingPointDepartureApiFragment.class).isEmpty()
                && AppHost.text(a.getWindow().getDecorView(), to) != null);
    }

    @Test
    public void liveBoardWithoutNetworkSaysSoAndDropsTheTrains() {
        AppCompatActivity a = host.home();
        host.menu("Live trains");
        host.pick("Cov", "Coventry");
        host.waitFor(() -> departures(a) != null && departures(a).getListAdapter().getCount() > 0);
        ConnectivityManager network = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that asks ConnectivityManager sees the device as
        // offline.
        shadowOf(network).setActiveNetworkInfo(null);
        host.action(R.id.action_refresh);
        // Every board fragment the pager holds must empty, not only the visible one.
        host.waitFor(() -> AppHost.fragments(a, LiveTrainListViewFragment.class).stream().allMatch(board -> board.getListAdapter().isEmpty()));
        assertTrue(AppHost.visibleTexts(a.getWindow().getDecorView()).contains("No network connection."));
    }
}
