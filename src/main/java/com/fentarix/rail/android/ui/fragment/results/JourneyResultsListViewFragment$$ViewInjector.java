/*
 * Binds the journey results header's two buttons and their click handlers onto the fragment.
 * inject looks up each required view by id in the source, casts it to Button, stores it on the
 * target, and attaches a DebouncingOnClickListener that forwards clicks to the target's handler
 * method. reset nulls both fields. inject needs the header layout to be in the view tree already,
 * because ButterKnife's findRequiredView throws when an id is absent.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class JourneyResultsListViewFragment$$ViewInjector<T extends JourneyResultsListViewFragment>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.journey_result_header_change_time_button, "field 'mChangeTimeButton' and method 'onClickChangeTimeButton'");
    target.changeTimeButton = (android.widget.Button) finder.castView(view, R.id.journey_result_header_change_time_button, "field 'mChangeTimeButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickChangeTimeButton(clickedView);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.journey_result_header_buy_tickets, "field 'mBuyButton' and method 'onClickJourneyBuyButton'");
    target.buyButton = (android.widget.Button) finder.castView(view, R.id.journey_result_header_buy_tickets, "field 'mBuyButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickBuyButton(clickedView);
        }
      });
  }

  /**
   * Clears both button fields that inject set. The click listeners stay attached to the views.
   */
  public void reset(T target) {
    target.changeTimeButton = null;
    target.buyButton = null;
  }
}
