/*
 * Binds the four TextViews of a TicketReferenceViewHolder to the views with matching ids in the
 * source. The description string passed to findRequiredView names the field, and it appears in the
 * failure message when an id is missing.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class TicketReferenceViewHolder$$ViewInjector<T extends TicketReferenceViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_type, "field 'ticketType'");
    target.ticketType = finder.castView(view, R.id.ticket_type, "field 'ticketType'");
    view = finder.findRequiredView(source, R.id.travel_class, "field 'travelClass'");
    target.travelClass = finder.castView(view, R.id.travel_class, "field 'travelClass'");
    view = finder.findRequiredView(source, R.id.passengers, "field 'passengers'");
    target.passengers = finder.castView(view, R.id.passengers, "field 'passengers'");
    view = finder.findRequiredView(source, R.id.restrictions, "field 'restrictions'");
    target.restrictions = finder.castView(view, R.id.restrictions, "field 'restrictions'");
  }

  /**
   * Nulls the same four fields, so the holder no longer refers to the views after unbinding.
   */
  @Override public void reset(T target) {
    target.ticketType = null;
    target.travelClass = null;
    target.passengers = null;
    target.restrictions = null;
  }
}
