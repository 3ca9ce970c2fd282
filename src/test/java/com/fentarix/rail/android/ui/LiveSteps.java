package com.fentarix.rail.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainListViewFragment;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsListAdapter;
import com.fentarix.rail.android.ui.fragment.menu.MenuFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationSearchFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.londonmidland.ontrack.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Steps a user takes through the app, shared by the live-trains and stations tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveSteps {

    AppHost host;

    AppCompatActivity home() {
        host = new AppHost();
        return host.home();
    }

    void menu(AppCompatActivity a, String title) {
        android.support.v4.widget.DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        until(() -> {
            if (!drawer.isDrawerVisible(android.view.Gravity.START)) {
                a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            }
            return drawer.isDrawerOpen(android.view.Gravity.START);
        }, 10000);
        View root = find(a, MenuFragment.class).getView();
        until(() -> text(root, title) != null, 5000);
        text(root, title).performClick();
        later(1500);
    }

    /** Lets the main looper's clock move on and draws a frame, so animations and delayed posts run. */
    void later(long ms) {
        for (int i = 0; i < ms / 50; i++) {
            frame(50);
            host.run(5);
        }
    }

    private final android.graphics.Canvas canvas = new android.graphics.Canvas(
            android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));

    void frame(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        if (host.current() != null) {
            host.current().getWindow().getDecorView().draw(canvas);
        }
    }

    void until(java.util.function.BooleanSupplier done, long ms) {
        try {
            host.runUntil(() -> {
                frame(20);
                return done.getAsBoolean();
            }, ms);
        } catch (AssertionError e) {
            try { host.capture(new File("target/live"), "fail"); } catch (Exception x) {}
            throw new AssertionError(AppHost.visibleTexts(host.current().getWindow().getDecorView()).toString(), e);
        }
    }

    static TextView text(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((android.view.ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    static <T extends Fragment> T find(AppCompatActivity a, Class<T> c) {
        List<T> found = all(a, c);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends Fragment> List<T> all(AppCompatActivity a, Class<T> c) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        List<T> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f == null) continue;
            if (c.isInstance(f) && f.isResumed()) found.add(c.cast(f));
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return found;
    }

    void pick(AppCompatActivity a, String query, String name) {
        until(() -> text(a.getWindow().getDecorView(), "Search") != null, 5000);
        text(a.getWindow().getDecorView(), "Search").performClick();
        until(() -> find(a, StationSearchFragment.class) != null, 5000);
        StationSearchFragment search = find(a, StationSearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.search_view_et)).setText(query);
        until(() -> text(search.getListView(), name) != null, 5000);
        ListView list = search.getListView();
        int p = list.getPositionForView(text(list, name));
        list.performItemClick(list.getChildAt(p), p, list.getItemIdAtPosition(p));
        later(500);
    }

    void action(AppCompatActivity a, int id) {
        android.support.v7.widget.Toolbar bar = a.findViewById(R.id.toolbar);
        later(300);
        assertTrue(bar.getMenu().findItem(id).isVisible());
        bar.getMenu().performIdentifierAction(id, 0);
        later(300);
    }

    LiveTrainListViewFragment departures(AppCompatActivity a) {
        for (LiveTrainListViewFragment f : all(a, LiveTrainListViewFragment.class)) {
            if (f.getListView().isShown()) return f;
        }
        return null;
    }

    static List<String> destinations(LiveTrainListViewFragment board) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < board.getListAdapter().getCount(); i++) {
            names.add(((LiveTrainsListAdapter) board.getListAdapter()).getDetail(i).getDestination().getName());
        }
        return names;
    }
}
