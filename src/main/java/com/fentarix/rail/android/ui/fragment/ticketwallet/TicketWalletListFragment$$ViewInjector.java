/*
 * Binds TicketWalletListFragment's progress, list, error and empty containers, the empty-state
 * text and button, and both swipe-refresh layouts by id. It also wires two click handlers: the
 * buy-ticket view calls buyTrainTicket and the try-again view calls tryAgain. Each lookup is
 * required, so a layout without one of these ids fails at injection rather than leaving a null
 * field. The description strings still use m-prefixed names while the fields do not; those strings
 * only feed the failure messages.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class TicketWalletListFragment$$ViewInjector<T extends TicketWalletListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_view_container, "field 'mProgressViewContainer'");
    target.progressViewContainer = view;
    view = finder.findRequiredView(source, R.id.ticket_list, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.ticket_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_view_container, "field 'mErrorViewContainer'");
    target.errorViewContainer = view;
    view = finder.findRequiredView(source, R.id.empty_view_container, "field 'mEmptyViewContainer'");
    target.emptyViewContainer = view;
    view = finder.findRequiredView(source, R.id.empty_text_view, "field 'mEmptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_text_view, "field 'mEmptyTextView'");
    // One view serves both as the emptyBuyTicket field and as the click source for buyTrainTicket,
    // which is why its description names both.
    view = finder.findRequiredView(source, R.id.buy_train_ticket, "field 'mEmptyBuyTicket' and method 'buyTrainTicket'");
    target.emptyBuyTicket = finder.castView(view, R.id.buy_train_ticket, "field 'mEmptyBuyTicket'");
    // The debouncing listener drops clicks that follow in quick succession, so a double tap does
    // not push two web views.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.buyTrainTicket();
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
    view = finder.findRequiredView(source, R.id.swipe_container_empty, "field 'mSwipeContainerEmpty'");
    target.swipeContainerEmpty = finder.castView(view, R.id.swipe_container_empty, "field 'mSwipeContainerEmpty'");
    // try_again is looked up only to attach its listener; there is no field for it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.try_again, "method 'tryAgain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.tryAgain();
        }
      });
  }

  /**
   * Clears the eight bound fields. The click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.progressViewContainer = null;
    target.recyclerView = null;
    target.errorViewContainer = null;
    target.emptyViewContainer = null;
    target.emptyTextView = null;
    target.emptyBuyTicket = null;
    target.swipeContainer = null;
    target.swipeContainerEmpty = null;
  }
}
