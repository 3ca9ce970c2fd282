/*
 * Binds the list fragment's views to its package-visible fields: the web view is required and the
 * empty stub optional, and reset sets both back to null.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class TwitterListFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.dashboard.TwitterListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.twitter_webview, "field 'mWebView'");
    target.webView = finder.castView(view, R.id.twitter_webview, "field 'mWebView'");
    // An optional lookup passes no description, so a layout without this id gives no binding error
    // here.
    view = finder.findOptionalView(source, R.id.twtter_empty_stub, null);
    target.emptyStub = finder.castView(view, R.id.twtter_empty_stub, "field 'mEmptyStub'");
  }

  @Override public void reset(T target) {
    target.webView = null;
    target.emptyStub = null;
  }
}
