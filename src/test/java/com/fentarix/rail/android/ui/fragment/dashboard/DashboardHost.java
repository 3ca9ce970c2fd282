package com.fentarix.rail.android.ui.fragment.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.annotation.Config;

/** Starts the app to home (the dashboard) and acts on it as a user; shared by the dashboard tests. */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class DashboardHost {

    final PrefsHelper prefs = PrefsHelperFactory.getInstance();
    AppHost host;

    /** Starts the app to home, with the widgets' first loads done. */
    FragmentActivity home() {
        host.home();
        run(3000);
        return (FragmentActivity) host.current();
    }

    /** The host comes first, so that data a test stores before the start is in this test's database. */
    @Before
    public void newHost() {
        host = new AppHost();
    }

    void run(long ms) {
        host.run(ms);
    }

    /** Runs the app until the condition holds (loads take longer on a busy machine). */
    void waitFor(java.util.function.BooleanSupplier done) {
        host.runUntil(done, 20000);
    }

    /** Taps an action-bar item as the window does: the activity, then its fragments, get it. */
    static void tapAction(FragmentActivity activity, int id) {
        List<View> bars = find(activity.getWindow().getDecorView(), Toolbar.class);
        MenuItem item = ((Toolbar) bars.get(0)).getMenu().findItem(id);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The ids of the shown widget placeholders, top to bottom. */
    static List<Integer> shownWidgets(FragmentActivity home) {
        ViewGroup sortable = (ViewGroup) home.findViewById(R.id.dashboard_widget_sortable_container);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < sortable.getChildCount(); i++) {
            if (sortable.getChildAt(i).getVisibility() == View.VISIBLE) {
                ids.add(sortable.getChildAt(i).getId());
            }
        }
        return ids;
    }

    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
