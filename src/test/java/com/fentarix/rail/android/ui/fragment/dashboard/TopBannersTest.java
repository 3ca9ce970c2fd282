/*
 * Tests of the dashboard's top banners. One test runs against the server's banners: it opens the
 * detail of the first one, comes back, and dismisses all. The other cuts off the banner host and
 * works only with rows inserted beforehand. bannerTitles reads the summary text of each laid-out
 * banner row. bannerLoad returns the arguments object of the current banner widget, and comparing
 * it by identity tells the tests when a new load has replaced the widget.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.ui.fragment.banner.AllBannersFragment;
import com.fentarix.rail.android.ui.fragment.banner.MoreBannerFragment;
import com.londonmidland.ontrack.R;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The top banners on the dashboard, their detail, all messages and dismiss all. */
@RunWith(RobolectricTestRunner.class)
public class TopBannersTest extends DashboardHost {

    /**
     * Gives an empty list when the recycler is missing or not shown, so callers can wait for "no
     * banners" in either case. Only the rows the RecyclerView has laid out are read.
     */
    static List<String> bannerTitles(FragmentActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.top_banner_widget_recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            TextView summary = (TextView) list.getChildAt(i).findViewById(R.id.top_banner_summary_tv);
            // Rows without a summary view are skipped, not counted.
            if (summary != null) {
                titles.add(summary.getText().toString());
            }
        }
        return titles;
    }

    /** The banners the shown banner widget was made with: each banner load of the dashboard makes a new widget. */
    static Object bannerLoad(FragmentActivity home) {
        List<TopBannerWidgetFragment> widgets = AppHost.fragments(home, TopBannerWidgetFragment.class);
        return widgets.isEmpty() ? null : widgets.get(0).getArguments().get("TOP_BANNER_DATA");
    }

    @Test
    public void bannersFromTheServerOpenAndDismiss() {
        FragmentActivity home = home();
        // The first load is asynchronous, so this waits until at least one row is drawn.
        host.waitFor(() -> !bannerTitles(home).isEmpty());
        List<TopBanner> stored = TopBannerDataHelper.getAllBanners(home);
        List<String> titles = bannerTitles(home);
        // Each stored banner is expected to have a row of its own in this run.
        assertEquals(stored.size(), titles.size());
        // the server gives one severity-1 and one severity-0 banner at any hour: severity 1 leads
        TopBanner first = stored.get(0).getSeverity() == 1 ? stored.get(0) : stored.get(1);
        assertEquals(first.getTitle(), titles.get(0));

        // Taken before the detail opens, so the return to the dashboard can be recognised by a
        // different load.
        Object shown = bannerLoad(home);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.top_banner_widget_recycler);
        list.getChildAt(0).performClick();
        host.shows(MoreBannerFragment.class);
        // The detail screen shows the banner's description in its body and the banner's title in
        // the action bar.
        assertEquals(first.getDescription(), ((TextView) home.findViewById(R.id.tv_more)).getText().toString());
        assertEquals(first.getTitle(), ((android.support.v7.app.AppCompatActivity) home).getSupportActionBar().getTitle());
        home.onBackPressed();
        // back on the dashboard, its banners are loaded again and shown in a new widget
        host.waitFor(() -> host.content() instanceof DashboardParentFragment && bannerLoad(home) != null && bannerLoad(home) != shown);

        home.findViewById(R.id.top_banner_dismiss_all_link_tv_container).performClick();
        ((AlertDialog) dialog(null)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> {
            // try-with-resources closes the cursor on every poll. The wait ends only when every
            // stored banner is flagged in the table.
            try (Cursor dismissed = home.getContentResolver().query(JourneyContract.TopBanner.contentUri, null, "is_dismessed=1", null, null)) {
                return dismissed.getCount() == stored.size();
            }
        });
        // The load still shown after the dismissal, kept so the refresh's own load can be told
        // apart from it.
        Object dismissed = bannerLoad(home);
        host.action(R.id.action_refresh_dashboard);
        // the refresh's banner load is shown: no widget, or a new one
        host.waitFor(() -> bannerLoad(home) != dismissed);
        // After dismiss-all and a refresh, no banner title may be shown.
        assertTrue(bannerTitles(home).isEmpty());
    }

    @Test
    public void storedBannersWhenOfflineShowThreeBySeverityAndTimeThenAll() {
        // The interceptor is added to the app's shared client. Requests to a host starting with
        // the banner prefix fail with an IOException, and every other request proceeds, so only
        // stored banners can appear.
        GAGApplication.getInstance().getOkHttpClient().interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (chain.request().url().getHost().startsWith("api-combined-messages")) {
                    throw new IOException("offline");
                }
                return chain.proceed(chain.request());
            }
        });
        // The columns are id, severity and time. The expected order e, b, d puts severity 1 before
        // 0 and the later time first within one severity. The severity-2 row c is expected not to
        // appear at all.
        String[][] rows = {{"a", "0", "2026-01-02 10:00"}, {"b", "1", "2026-01-01 09:00"}, {"c", "2", "2026-01-03 08:00"},
                {"d", "0", "2026-01-03 07:00"}, {"e", "1", "2026-01-02 12:00"}};
        for (String[] row : rows) {
            // Each letter becomes the banner's id, its title "Banner " plus the letter, and its
            // description "About " plus the letter.
            TopBannerDataHelper.insertBanner(GAGApplication.getInstance(), new TopBanner(row[0], "Banner " + row[0], "", "About " + row[0],
                    "", row[2], "Disruption", Integer.parseInt(row[1]), "Example Rail"));
        }
        FragmentActivity home = home();
        host.waitFor(() -> bannerTitles(home).size() == 3);
        // Four rows qualify (all but c) and three are shown, which leaves the one row counted by
        // the link below.
        assertEquals(java.util.Arrays.asList("Banner e", "Banner b", "Banner d"), bannerTitles(home));
        TextView counter = (TextView) home.findViewById(R.id.top_banner_counter_link_tv);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals(home.getString(R.string.top_banner_one_more_message_link_text), counter.getText().toString());

        home.findViewById(R.id.top_banner_counter_link_tv_container).performClick();
        host.shows(AllBannersFragment.class);
        // The four qualifying banners plus one more adapter item.
        assertEquals(4 + 1, ((RecyclerView) home.findViewById(R.id.top_banner_widget_recycler)).getAdapter().getItemCount());
    }
}
