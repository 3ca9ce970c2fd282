/*
 * Binds the common widget card views to a fragment. Each of the seven ids is required, and each
 * view is stored in a field of the target; the progress container is kept as a plain View without
 * a cast. reset nulls all seven fields again, so the target holds no references into the destroyed
 * hierarchy.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class BaseWidgetFragment$$ViewInjector<T extends BaseWidgetFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout must contain every id looked up here, or binding fails with an exception naming
    // the quoted field.
    view = finder.findRequiredView(source, R.id.empty_element_placeholder, "field 'mEmptyViewContainer'");
    target.emptyViewContainer = (FrameLayout) finder.castView(view, R.id.empty_element_placeholder, "field 'mEmptyViewContainer'");
    view = finder.findRequiredView(source, R.id.update_information_container, "field 'mUpdateInformationContainer'");
    target.updateInfoContainer = (LinearLayout) finder.castView(view, R.id.update_information_container, "field 'mUpdateInformationContainer'");
    view = finder.findRequiredView(source, R.id.update_timestamp, "field 'mUpdateTimestamp'");
    target.updateTimestamp = (TextView) finder.castView(view, R.id.update_timestamp, "field 'mUpdateTimestamp'");
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardview'");
    target.cardView = (CardView) finder.castView(view, R.id.card_view, "field 'mCardview'");
    view = finder.findRequiredView(source, R.id.widget_title, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.widget_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'");
    target.progressContainer = view;
    view = finder.findRequiredView(source, R.id.widget_settings_btn, "field 'mSetting'");
    target.settingsButton = (ImageButton) finder.castView(view, R.id.widget_settings_btn, "field 'mSetting'");
  }

  @Override public void reset(T target) {
    target.emptyViewContainer = null;
    target.updateInfoContainer = null;
    target.updateTimestamp = null;
    target.cardView = null;
    target.titleView = null;
    target.progressContainer = null;
    target.settingsButton = null;
  }
}
