/*
 * Binds the smartcard fragment's views by resource id into its package-visible fields and attaches
 * two debounced click handlers that call registerSmartcard and tryAgain on the target. Views are
 * looked up in the given source through the finder. The typed fields are cast by castView, which
 * names the field in any error. reset nulls the same eight fields that inject fills, so the target
 * keeps no references to views after its layout is gone.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class SmartcardFragment$$ViewInjector<T extends SmartcardFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails with an exception when the id is absent from the source layout, so
   * every listed id must exist in the inflated layout. The description strings are only used in
   * those error messages.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_view_container, "field 'mProgressViewContainer'");
    target.progressViewContainer = view;
    view = finder.findRequiredView(source, R.id.ticket_list, "field 'mRecyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.ticket_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.register_smartcard_container, "field 'mRegisterSmartcardContainer'");
    target.registerSmartcardContainer = view;
    view = finder.findRequiredView(source, R.id.register_copy, "field 'mRegisterCopy'");
    target.registerCopy = (TextView) finder.castView(view, R.id.register_copy, "field 'mRegisterCopy'");
    // This button is both stored in a field and given a click handler, so it is looked up once and
    // used for both.
    view = finder.findRequiredView(source, R.id.register_smartcard_btn, "field 'mRegisterBtn' and method 'registerSmartcard'");
    target.registerSmartcardButton = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeated clicks, so a double tap starts
    // registration only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.registerSmartcard();
      }
    });
    view = finder.findRequiredView(source, R.id.error_view_container, "field 'mErrorViewContainer'");
    target.errorViewContainer = view;
    view = finder.findRequiredView(source, R.id.error_text_view, "field 'mErrorTextView'");
    target.errorTextView = (TextView) finder.castView(view, R.id.error_text_view, "field 'mErrorTextView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
    // The try-again view is only used for its listener and is not kept in a field, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.try_again, "method 'tryAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.tryAgain();
      }
    });
  }

  /**
   * Only the fields assigned in inject are cleared; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.progressViewContainer = null;
    target.recyclerView = null;
    target.registerSmartcardContainer = null;
    target.registerCopy = null;
    target.registerSmartcardButton = null;
    target.errorViewContainer = null;
    target.errorTextView = null;
    target.swipeContainer = null;
  }
}
