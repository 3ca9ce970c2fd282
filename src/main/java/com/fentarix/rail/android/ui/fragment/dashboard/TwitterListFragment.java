/*
 * Shows a Twitter timeline URL in a single web view, taking the URL from the arguments or, after
 * recreation, from saved state. TwitterHelper loads the page on every start and reports back
 * through showLoaded and showError, which toggle an empty view inflated from a stub only when
 * first needed. The refresh menu item reloads the page, and pause and resume are passed on to the
 * web view. Stop detaches the chrome client, which the next start's load installs again.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.londonmidland.ontrack.R;

/**
 * A fragment containing a single web view containing a twitter timeline.
 */
public class TwitterListFragment extends BaseFragment implements TwitterHelper.TwitterFragment {

    /**
     * Create instance method to create a Fragment passing the correct parameters.
     *
     * @param url Twitter URL
     * @return The TwitterListFragment instance.
     */
    public static final TwitterListFragment newInstance(String url) {
        // The screen event is sent when an instance is built here, so a fragment the system
        // recreates after a restart sends no new event.
        Analytics.View.sendScreen("TwitterMore");

        TwitterListFragment fragment = new TwitterListFragment();
        Bundle arg = new Bundle();
        // The widget fragment's key is reused, and onCreate and onSaveInstanceState read and write
        // this same key.
        arg.putString(TwitterWidgetFragment.URL_PARAM, url);
        fragment.setArguments(arg);

        return fragment;
    }

    /**
     * Set by the view injector; every helper call checks for null, so a missing web view turns
     * lifecycle calls into no-ops.
     */
    WebView webView;

    ViewStub emptyStub;

    private String url;

    /**
     * Caches the view inflated from the stub, because a ViewStub can be inflated only once.
     */
    View emptyView = null;
    /**
     * The helper keeps this fragment so that page callbacks come back to it.
     */
    private final TwitterHelper<TwitterListFragment> helper = new TwitterHelper<>(this);

    /* UNUSED */

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateContentHeight(int height) {
        // Intentionally left empty.
    }

    /* IMPLEMENTATION */

    /**
     * {@inheritDoc}
     */
    @Override
    public void showError() {
        setEmptyVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLoaded() {
        setEmptyVisible(false);
    }

    /**
     * Hiding before any error was shown does nothing, so the stub is inflated only on the first
     * error.
     */
    private void setEmptyVisible(boolean isVisible) {
        if (isVisible) {
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the arguments so a recreated fragment keeps its URL.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(TwitterWidgetFragment.URL_PARAM);
        } else {
            url = getArguments().getString(TwitterWidgetFragment.URL_PARAM);
        }
        // Without this, onCreateOptionsMenu is not called and the refresh item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view hierarchy brings a new stub, so the cached view from the old hierarchy is
        // dropped and is inflated again on the next error.
        emptyView = null;
        return inflater.inflate(R.layout.fragment_twitter_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment loads the timeline afresh and
        // restores the chrome client that onStop removed.
        helper.load(webView, url);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
        case R.id.action_refresh:
            helper.reload(webView);
            isHandled = true;
            break;
        default:
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.resume(webView);
        // The action bar title is set again on each resume.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.twitter_updates);
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.pause(webView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TwitterWidgetFragment.URL_PARAM, url);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balanced against onStart, which installs a new chrome client through load.
        helper.releaseChromeClient(webView);
    }
}
