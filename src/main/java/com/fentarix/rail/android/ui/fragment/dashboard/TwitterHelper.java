package com.fentarix.rail.android.ui.fragment.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.londonmidland.ontrack.R;

/**
 * Basic helper class for Twitter fragments.
 *
 * @param <F> Fragment class.
 */
class TwitterHelper<F extends Fragment & TwitterHelper.TwitterFragment> {
    /**
     * Basic interface for both widget and list Twitter fragments
     */
    interface TwitterFragment {
        /**
         * Load complete notification.
         */
        public void showLoaded();

        /**
         * Error notification.
         */
        public void showError();

        /**
         * Set up the correct content height of the web view.
         *
         * @param height Content height.
         */
        public void updateContentHeight(int height);
    }

    /**
     * Callbacks from both web clients go to this fragment, so it must outlive any web view this
     * helper is loading.
     */
    private final F fragment;

    TwitterHelper(F fragment) {
        this.fragment = fragment;
    }

    /**
     * Load method feeding data in to the web view.
     *
     * @param v   Web view.
     * @param url Twitter URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void load(WebView v, String url) {
        if (v != null) {
            WebSettings settings = v.getSettings();
            // Scripts cannot open windows on their own, but with multiple windows supported a
            // user-triggered popup reaches onCreateWindow below.
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportMultipleWindows(true);
            v.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog,
                        boolean isUserGesture, Message resultMsg) {
                    // This web view is not added to any layout. It only receives the popup URL so
                    // that pageClient handles it like any other outside link.
                    WebView result = new WebView(view.getContext());
                    result.setWebViewClient(pageClient);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(result);
                    resultMsg.sendToTarget();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The height is reported once loading completes, as well as on the page's own
                    // "twitter-loaded" callback.
                    if (newProgress >= 100) {
                        fragment.updateContentHeight(view.getContentHeight());
                    }
                }
            });
            v.setWebViewClient(pageClient);
            v.loadUrl(url);
        }
    }

    /**
     * {@link android.webkit.WebViewClient} handling the page's status callback URLs and opening
     * any other link outside the app after a warning.
     */
    WebViewClient pageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs starting with "goahead" are status signals from the page and are never loaded.
            // Any other URL opens outside the app after a warning. If no app can handle it, the
            // tap does nothing.
            if (url.startsWith("goahead")) {
                if (url.contains("twitter-error")) {
                    fragment.showError();
                } else if (url.contains("twitter-loaded")) {
                    fragment.updateContentHeight(view.getContentHeight());
                    fragment.showLoaded();
                }
            } else {
                Intent intent = IntentUtils.createIntent(url);

                if (IntentUtils.canHandle(fragment.getActivity(), intent)) {
                    LeavingAppWarningDialogFragment.show(fragment, intent,
                            R.string.dialog_leaving_app_title,
                            R.string.dialog_leaving_app_message);
                }
            }

            // This always returns true, so the web view itself never navigates away from the
            // timeline.
            return true;
        }
    };

    /**
     * Resume the web view.
     *
     * @param v Web view.
     */
    public void resume(WebView v) {
        // WebView.onResume and onPause are public only from Honeycomb, so on older releases the
        // view keeps running.
        if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.onResume();
        }
    }

    /**
     * Pause the web view.
     *
     * @param v Web view.
     */
    public void pause(WebView v) {
        if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.onPause();
        }
    }

    /**
     * Reload the web view.
     *
     * @param v Web view.
     */
    public void reload(WebView v) {
        if (v != null) {
            v.reload();
        }
    }

    /**
     * Clear the web chrome client.
     *
     * @param v Web view.
     */
    public void releaseChromeClient(WebView v) {
        if (v != null) {
            // The chrome client holds this helper and its fragment. Clearing it stops progress
            // callbacks after stop, and load() installs a new one on the next start.
            v.setWebChromeClient(null);
        }
    }
}
