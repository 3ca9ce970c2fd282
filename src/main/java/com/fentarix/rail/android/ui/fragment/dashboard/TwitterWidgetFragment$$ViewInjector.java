/*
 * Binds the widget fragment's web view and show-more view after the base widget bindings. A click
 * on the show-more view goes through a debouncing listener to showMoreTweets, and reset clears
 * both fields after the base reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.londonmidland.ontrack.R;

public class TwitterWidgetFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment> extends BaseWidgetFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.twitter_webview, "field 'mWebView'");
    target.webView = finder.castView(view, R.id.twitter_webview, "field 'mWebView'");
    // A missing view raises an error whose text names both the field and the click method bound to
    // it.
    view = finder.findRequiredView(source, R.id.twitter_twidget_show_more, "field 'mLoadMore' and method 'onClickViewMore'");
    target.loadMoreView = finder.castView(view, R.id.twitter_twidget_show_more, "field 'mLoadMore'");
    // The debouncing listener ignores a click that comes straight after another, so a double tap
    // opens the tweet list once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          // The target is declared final so this listener can capture it.
          target.showMoreTweets(clicked);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.webView = null;
    target.loadMoreView = null;
  }
}
