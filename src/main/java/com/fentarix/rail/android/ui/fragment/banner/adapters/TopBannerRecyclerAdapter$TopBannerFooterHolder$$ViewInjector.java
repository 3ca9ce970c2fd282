/*
 * Fills the top banner footer holder's counter container, counter text, dismiss-all container and
 * more-messages icon from the footer's item view, and sets them to null on reset. Each view is
 * found by id as required and cast to its field's type. The quoted field text is used in failure
 * messages.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class TopBannerRecyclerAdapter$TopBannerFooterHolder$$ViewInjector<T extends TopBannerRecyclerAdapter.TopBannerFooterHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_banner_counter_link_tv_container, "field 'mCounterContainer'");
    target.counterContainer = (RelativeLayout) finder.castView(view, R.id.top_banner_counter_link_tv_container, "field 'mCounterContainer'");
    view = finder.findRequiredView(source, R.id.top_banner_counter_link_tv, "field 'mCounter'");
    target.counter = (TextView) finder.castView(view, R.id.top_banner_counter_link_tv, "field 'mCounter'");
    view = finder.findRequiredView(source, R.id.top_banner_dismiss_all_link_tv_container, "field 'mDismissAllContainer'");
    target.dismissAllContainer = (RelativeLayout) finder.castView(view, R.id.top_banner_dismiss_all_link_tv_container, "field 'mDismissAllContainer'");
    // Uses the same id as the banner row's next icon. The lookup is scoped to the footer view
    // passed as source, so it finds the footer's own icon.
    view = finder.findRequiredView(source, R.id.top_banner_next_icon_iv, "field 'mMoreMessageIcon'");
    target.moreMessageIcon = (ImageView) finder.castView(view, R.id.top_banner_next_icon_iv, "field 'mMoreMessageIcon'");
  }

  @Override public void reset(T target) {
    target.counterContainer = null;
    target.counter = null;
    target.dismissAllContainer = null;
    target.moreMessageIcon = null;
  }
}
