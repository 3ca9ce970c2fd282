/*
 * Binds the views and click handlers of DateAndTimePickerFragment. inject looks up each required
 * view in the source, casts it into the matching target field, and attaches a debouncing click
 * listener. The four quick-time buttons all route to onTimeButtonClicked, and the done button
 * routes to onDoneClicked. reset nulls the stored view fields again, so the fragment drops its
 * references once its view is gone.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class DateAndTimePickerFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.refine.DateAndTimePickerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so every id
    // bound here must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.date_and_time_picker, "field 'mDateAndTimePicker'");
    target.dateAndTimePicker = (com.gartalia.v7.pickers.DateAndTimePicker) finder.castView(view, R.id.date_and_time_picker, "field 'mDateAndTimePicker'");
    view = (View) finder.findRequiredView(source, R.id.time_picker_button_now, "field 'mTimeNowButton' and method 'onClickTimeButton'");
    target.timeNowButton = (android.widget.Button) finder.castView(view, R.id.time_picker_button_now, "field 'mTimeNowButton'");
    // All four quick-time buttons share one handler, and the fragment tells them apart by view id.
    // DebouncingOnClickListener drops rapid repeat taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTimeButtonClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.time_picker_button_8am, "field 'mTime8AMButton' and method 'onClickTimeButton'");
    target.time8AmButton = (android.widget.Button) finder.castView(view, R.id.time_picker_button_8am, "field 'mTime8AMButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTimeButtonClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.time_picker_button_5pm, "field 'mTime5PMButton' and method 'onClickTimeButton'");
    target.time5PmButton = (android.widget.Button) finder.castView(view, R.id.time_picker_button_5pm, "field 'mTime5PMButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTimeButtonClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.time_picker_button_9pm, "field 'mTime9PMButton' and method 'onClickTimeButton'");
    target.time9PmButton = (android.widget.Button) finder.castView(view, R.id.time_picker_button_9pm, "field 'mTime9PMButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTimeButtonClicked(p0);
        }
      });
    // The done button gets only a listener and is not kept in a field, which is why reset has
    // nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.time_picker_button_done, "method 'onClickDoneButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onDoneClicked(p0);
        }
      });
  }

  /**
   * Only the view fields are cleared; the click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.dateAndTimePicker = null;
    target.timeNowButton = null;
    target.time8AmButton = null;
    target.time5PmButton = null;
    target.time9PmButton = null;
  }
}
