/*
 * Binds the ticket detail fragment's list_view RecyclerView into its listView field on inject and
 * nulls that field on reset.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class TicketDetailFragment$$ViewInjector<T extends TicketDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    // castView fails with the field name in its message if list_view is not a RecyclerView.
    target.listView = (RecyclerView) finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
