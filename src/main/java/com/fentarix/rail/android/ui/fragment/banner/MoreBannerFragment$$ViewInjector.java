/*
 * Binds the view with id tv_more in MoreBannerFragment's layout into its textView field, throwing
 * if that view is missing.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class MoreBannerFragment$$ViewInjector<T extends MoreBannerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_more, "field 'mTvMore'");
    target.textView = (TextView) finder.castView(view, R.id.tv_more, "field 'mTvMore'");
  }

  @Override public void reset(T target) {
    // Clears the field so the fragment no longer holds the view after unbinding.
    target.textView = null;
  }
}
