/*
 * Tests of the Twitter widget and the full list screen. Both hold web views whose page talks to
 * the app by navigating to URLs. page() hands such a URL straight to the web client the app set.
 * Signal URLs switch the show-more button and the empty view, and any other link only leaves the
 * app once the user confirms a warning dialog.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.londonmidland.ontrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Twitter widget and list; their page signals and links. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest extends DashboardHost {

    /** What the page does: it navigates to a signal or link URL, which the app's web client gets. */
    static void page(WebView web, String url) {
        // The result of shouldOverrideUrlLoading is ignored; only the client's side effects are
        // checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void widgetAndListLoadTheTimelineAndLinksLeaveThroughTheWarning() {
        FragmentActivity home = home();
        WebView web = (WebView) home.findViewById(R.id.dashboard_widget_placeholder_twitter_generic).findViewById(R.id.twitter_webview);
        host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The widget loads the URL held in the twitter_single string resource.
        assertEquals(home.getString(R.string.twitter_single), shadowOf(web).getLastLoadedUrl());
        // the page's signals are handled as they come
        page(web, "goahead://twitter-loaded");
        View more = home.findViewById(R.id.twitter_twidget_show_more);
        // The loaded signal is what enables show-more.
        assertTrue(more.isEnabled());
        // the web view takes the page's height (none here) plus its margin
        assertEquals((int) home.getResources().getDimension(R.dimen.margin_micro), web.getLayoutParams().height);

        more.performClick();
        host.shows(TwitterListFragment.class);
        WebView list = (WebView) host.content().getView().findViewById(R.id.twitter_webview);
        assertEquals(home.getString(R.string.twitter_list), shadowOf(list).getLastLoadedUrl());
        page(list, "goahead://twitter-error");
        // Child 1 of the list fragment's root view is taken as its empty view.
        View empty = ((android.view.ViewGroup) host.content().getView()).getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        page(list, "goahead://twitter-loaded");
        // A later loaded signal hides the empty view that the error signal showed.
        assertEquals(View.GONE, empty.getVisibility());

        String link = "https://www.operator.example/status/1";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // Registers an activity for the link's ACTION_VIEW intent, so the intent resolves in the
        // shadow package manager.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        page(list, link);
        // Kept before the confirmation, so the wait below ends only when a new activity has been
        // started.
        Object last = shadowOf(home).peekNextStartedActivityForResult();
        ((AlertDialog) dialog(null)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != last);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // The started activity receives the link exactly as the page sent it.
        assertEquals(link, started.getDataString());
    }
}
