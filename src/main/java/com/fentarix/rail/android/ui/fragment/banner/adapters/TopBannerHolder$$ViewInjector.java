/*
 * Fills a TopBannerHolder's summary text, card, disruption icon and next icon from its item view,
 * and sets all four to null on reset. Each view is looked up by id as required, then cast to the
 * field's type. The quoted field text names the field in failure messages.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class TopBannerHolder$$ViewInjector<T extends TopBannerHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup runs against the given source, so the ids resolve within the banner item layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_banner_summary_tv, "field 'mSummary'");
    target.summary = (TextView) finder.castView(view, R.id.top_banner_summary_tv, "field 'mSummary'");
    view = finder.findRequiredView(source, R.id.top_banner_card_view, "field 'mCardView'");
    target.card = (CardView) finder.castView(view, R.id.top_banner_card_view, "field 'mCardView'");
    view = finder.findRequiredView(source, R.id.top_banner_disruption_icon_iv, "field 'mDisrtuptionIcon'");
    target.disruptionIcon = (ImageView) finder.castView(view, R.id.top_banner_disruption_icon_iv, "field 'mDisrtuptionIcon'");
    view = finder.findRequiredView(source, R.id.top_banner_next_icon_iv, "field 'mNextIcon'");
    target.nextIcon = (ImageView) finder.castView(view, R.id.top_banner_next_icon_iv, "field 'mNextIcon'");
  }

  @Override public void reset(T target) {
    target.summary = null;
    target.card = null;
    target.disruptionIcon = null;
    target.nextIcon = null;
  }
}
