package com.fentarix.rail.android.ui.fragment.dashboard;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app to home (the dashboard); shared by the dashboard tests. */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class DashboardHost {

    final PrefsHelper prefs = PrefsHelperFactory.getInstance();
    AppHost host;

    /** Starts the app to home, with the dashboard shown. */
    FragmentActivity home() {
        FragmentActivity home = host.home();
        host.shows(DashboardParentFragment.class);
        return home;
    }

    /** The host comes first, so that data a test stores before the start is in this test's database. */
    @Before
    public void newHost() {
        host = new AppHost();
    }

    /**
     * A banner load still running would end in the next test, where the dashboard it was made for
     * would swap its banner widget under that test's bus: a test ends when the shown dashboard's
     * load has.
     */
    @After
    public void bannersLoaded() {
        host.waitFor(() -> AppHost.fragments((FragmentActivity) host.current(), DashboardParentFragment.class).stream()
                .noneMatch(dashboard -> ReflectionHelpers.<Boolean>getField(dashboard, "loadingBanners")));
    }

    /** Waits for a dialog to show (another than the one given) and gives it. */
    Dialog dialog(Dialog before) {
        host.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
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
}
