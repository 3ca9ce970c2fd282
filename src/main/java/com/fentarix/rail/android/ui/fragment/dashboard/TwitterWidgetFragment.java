package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.IntentUtils;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Subscribe;

/**
 * A fragment containing a simple widget, which displays a web view containing a twitter timeline.
 */
public class TwitterWidgetFragment extends BaseWidgetFragment implements View.OnClickListener,
        TwitterHelper.TwitterFragment {

    /**
     * TAG name for logging.
     */
    public static final String TAG = TwitterWidgetFragment.class.getSimpleName();
    /**
     * Fully qualified key strings keep these entries from clashing with other keys in the same
     * Bundle.
     */
    private static final String ACCOUNT_PARAM =
            "com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment.ACCOUNT_PARAM";
    /**
     * This key is package-visible because TwitterListFragment stores its URL under it.
     */
    static final String URL_PARAM =
            "com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment.URL_PARAM";

    /**
     * Create instance method to create a Fragment passing correct parameters.
     *
     * @param account Twitter account.
     * @return The Fragment instance.
     */
    public static TwitterWidgetFragment newInstance(TwitterAccount account) {
        TwitterWidgetFragment fragment = new TwitterWidgetFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ACCOUNT_PARAM, account);
        fragment.setArguments(arg);

        return fragment;
    }

    WebView webView;

    TextView loadMoreView;

    /**
     * Twitter account.
     */
    private TwitterAccount account;

    private final TwitterHelper<TwitterWidgetFragment> helper = new TwitterHelper<>(this);

    @Override
    protected int getTitleResId() {
        // account is only set in onCreate, so the title must not be requested before then.
        return account.getTitleResId();
    }

    @Override
    protected int getWidgetLayoutResId() {
        return R.layout.fragment_twitter_widget;
    }

    @Override
    protected View createEmptyView(LayoutInflater inflater) {
        // No empty view of its own is created.
        return null;
    }

    @Override
    protected boolean isSettingsVisible() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments. Both hold the account under
        // ACCOUNT_PARAM.
        if (savedInstanceState != null) {
            account = (TwitterAccount) savedInstanceState.getSerializable(ACCOUNT_PARAM);
        } else {
            account = (TwitterAccount) getArguments().getSerializable(ACCOUNT_PARAM);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration must stay paired with the unregister in onStop, so the bus sees each one
        // once per start and stop.
        BusProvider.getInstance().getBus().register(this);
        helper.load(webView, getString(account.getWidgetUrlResId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.resume(webView);
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.pause(webView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ACCOUNT_PARAM, account);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().getBus().unregister(this);
        helper.releaseChromeClient(webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that late height callbacks are ignored by resizeWebView.
        webView = null;
    }

    /**
     * Pull to refresh event.
     *
     * @param event Pull to refresh event.
     */
    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event) {
        refresh();
    }

    /* EVENTS */

    /**
     * Reloads the web view on click.
     *
     * @param view Clicked view.
     */
    @Override
    public void onClick(View view) {
        helper.reload(webView);
    }

    /**
     * Show more tweets click.
     *
     * @param v View.
     */
    public void showMoreTweets(View v) {
        Analytics.TwitterEvent.send("ShowMoreTweets");

        // On API 10 and below the "more" URL opens outside the app after a warning. Newer releases
        // show it in TwitterListFragment instead, but only when the activity is a
        // NavigationController; otherwise the tap does nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            LeavingAppWarningDialogFragment.show(getParentFragment(),
                    IntentUtils.createIntent(getString((account.getMoreUrlResId()))),
                    R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
        } else {
            if (getActivity() instanceof NavigationController) {
                ((NavigationController) getActivity()).navigateTo(
                        TwitterListFragment.newInstance(getString(account.getMoreUrlResId())), null, true);
            }
        }
    }

    /* HELPERS */

    /**
     * Update content height of the web view.
     *
     * @param contentHeight Content height.
     */
    @Override
    public void updateContentHeight(int contentHeight) {
        resizeWebView(contentHeight);
    }

    /**
     * Called on a load error; no error is shown, the empty view is hidden as after a load.
     */
    @Override
    public void showError() {
        setShowEmptyView(false);
    }

    /**
     * Clear last update.
     * The Twitter module does not have dates at all.
     */
    @Override
    protected void clearLastUpdate() {
        // No action needed
    }

    /**
     * Show a loaded message.
     */
    @Override
    public void showLoaded() {
        setShowEmptyView(false);
    }

    @Override
    protected void setShowEmptyView(boolean isVisible) {
        super.setShowEmptyView(isVisible);
        clearLastUpdate();
        // "Show more" stays disabled for as long as the empty view is visible.
        loadMoreView.setEnabled(!isVisible);
    }

    @Override
    protected void refresh() {
        helper.reload(webView);
        showProgress();
    }

    private void resizeWebView(int contentHeight) {
        // Callbacks may still arrive after onDestroy has cleared the web view
        if (webView != null && isResumed()) {
            int minContentHeight = getResources()
                    .getDimensionPixelSize(R.dimen.content_twidget_min_height);

            // A positive height below the minimum is raised to it. A height of 0 stays 0, so
            // nothing is enlarged before content exists.
            int contentHeightDp = contentHeight > 0 && contentHeight < minContentHeight
                    ? minContentHeight
                    : contentHeight;

            float scale = getResources().getDisplayMetrics().density;
            // Content height is scaled by density to pixels and truncated, then the margin is
            // added. For example, 301 × 1.5 = 451.5 → 451, and with a 4px margin the result is
            // 455.
            int webViewHeightDp = (int) ((int) (contentHeightDp * scale)
                    + getResources().getDimension(R.dimen.margin_micro));

            // This cast requires the web view's parent in fragment_twitter_widget to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.height = webViewHeightDp;
            webView.setLayoutParams(params);
        }
    }
}
