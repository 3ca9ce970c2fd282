/*
 * Shows the platform time picker in a dialog fragment and reports the chosen time to the parent
 * fragment together with a caller-chosen request code. The starting timestamp comes from the
 * arguments, or from saved state after recreation, and seeds one calendar. onTimeSet changes only
 * the hour and minute in that calendar, so the date part of the timestamp is kept. A parent with
 * several time fields can tell the results apart by the request code.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePickerDialogFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

  protected final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

  protected long selectedTimestamp;

  /**
   * Read only from the arguments and never saved, since fragment arguments survive recreation.
   */
  private int requestCode;

  public static TimePickerDialogFragment newInstance(final long timestamp, final int requestCode) {
    final TimePickerDialogFragment fragment = new TimePickerDialogFragment();
    final Bundle args = new Bundle(2);
    args.putLong("extra_timestamp", timestamp);
    args.putInt("extra_request_code", requestCode);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Initialize request code
    requestCode = getArguments().getInt("extra_request_code");
    // Initialize selected timestamp
    selectedTimestamp = getArguments().getLong("extra_timestamp");
    if (savedInstanceState != null) {
      selectedTimestamp = savedInstanceState.getLong("extra_timestamp", selectedTimestamp);
    }
    // Keep the current time if no timestamp was given
    if (selectedTimestamp > 0) {
      // For a zero or negative timestamp the calendar keeps the time at which the fragment was
      // created.
      calendar.setTimeInMillis(selectedTimestamp);
    }
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    // The final true selects 24-hour display.
    return new TimePickerDialog(getActivity(),
        this,
        calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE),
        true);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Save selected timestamp
    outState.putLong("extra_timestamp", selectedTimestamp);
  }

  @Override
  public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
    // Seconds and milliseconds keep their old values, so a start of 09:15:30 set to 10:00 gives
    // 10:00:30 on the same day.
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    selectedTimestamp = calendar.getTimeInMillis();
    if (getParentFragment() instanceof TimePickerCallback) {
      ((TimePickerCallback) getParentFragment()).onTimePicked(selectedTimestamp, requestCode);
    }
  }

  @Override
  public void onDestroy() {
    // Clears any target fragment reference before destruction; results here go to the parent
    // fragment, not to a target.
    setTargetFragment(null, 0);
    super.onDestroy();
  }

  public interface TimePickerCallback {
    /**
     * Called from {@link TimePickerDialogFragment#onTimeSet(android.widget.TimePicker, int, int)}
     * if calling fragment implements {@link TimePickerDialogFragment.TimePickerCallback}
     *
     * @param timestamp Selected Date in UTC milliseconds since January 1, 1970.
     */
    void onTimePicked(long timestamp, int requestCode);
  }
}
