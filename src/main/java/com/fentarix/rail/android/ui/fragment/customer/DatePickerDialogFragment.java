/*
 * Shows the platform date picker in a dialog fragment, starting from a timestamp passed as an
 * argument and kept across recreation through saved state. onCreate resolves the timestamp into
 * selectedCalendar. onCreateDialog seeds the dialog from that calendar's year, month and day, and
 * caps the picker at maxDateCalendar. onDateSet writes the chosen date back into the same calendar
 * and hands the new millisecond value to the parent fragment if that fragment implements
 * DatePickerCallback. The dialog is dismissed whenever the fragment stops.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerDialogFragment extends BaseDialogFragment implements
        DatePickerDialog.OnDateSetListener {

  /**
   * Set when the fragment object is created and never updated, so the upper limit is that moment,
   * not the moment the dialog opens.
   */
  protected final Calendar maxDateCalendar = Calendar.getInstance(TimeZone.getDefault());

  protected final Calendar selectedCalendar = Calendar.getInstance(TimeZone.getDefault());

  /**
   * Zero or negative means no date was given, and selectedCalendar then keeps the time at which
   * the fragment was created.
   */
  protected long selectedTimestamp;

  private DatePicker datePicker;

  public static DatePickerDialogFragment newInstance(final long timestamp) {
    final Bundle args = new Bundle(1);
    args.putLong("extra_timestamp", timestamp);
    final DatePickerDialogFragment fragment = new DatePickerDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Initialize selected timestamp
    selectedTimestamp = getArguments().getLong("extra_timestamp");
    if (savedInstanceState != null) {
      // The saved value takes precedence over the argument, which is used only when the key is
      // absent.
      selectedTimestamp = savedInstanceState.getLong("extra_timestamp", selectedTimestamp);
    }
    // Keep the current day if no timestamp was given
    if (selectedTimestamp > 0) {
      selectedCalendar.setTimeInMillis(selectedTimestamp);
    }
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final DatePickerDialog dialog = new DatePickerDialog(getActivity(),
        this,
        selectedCalendar.get(Calendar.YEAR),
        selectedCalendar.get(Calendar.MONTH),
        selectedCalendar.get(Calendar.DATE));
    try {
      // Try getting a reference to the DatePicker used
      final Field mDatePickerField = dialog.getClass().getDeclaredField("mDatePicker");
      mDatePickerField.setAccessible(true);
      datePicker = (DatePicker) mDatePickerField.get(dialog);
    }
    catch (NoSuchFieldException | IllegalAccessException ignored) {}

    // setMaxDate exists only from API level 11 (HONEYCOMB), hence the version check.
    if (datePicker != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // Only allow to select dates up to now
      datePicker.setMaxDate(maxDateCalendar.getTimeInMillis());
    }

    return dialog;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Save selected timestamp
    outState.putLong("extra_timestamp", selectedTimestamp);
  }

  @Override
  public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
    // Only year, month and day change; hour, minute, second and millisecond keep what
    // selectedCalendar already held, such as the time of the starting timestamp.
    selectedCalendar.set(year, month, day);
    selectedTimestamp = selectedCalendar.getTimeInMillis();
    // Only a parent fragment is notified; a hosting activity or target fragment receives nothing.
    if (getParentFragment() instanceof DatePickerCallback) {
      ((DatePickerCallback) getParentFragment()).onDatePicked(selectedTimestamp);
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // Allowing state loss lets the dismissal go through even after state has been saved, where a
    // plain dismiss would throw.
    dismissAllowingStateLoss();
  }

  /**
   * Implemented by the parent fragment to receive the picked date.
   */
  public interface DatePickerCallback {
    /**
     * Called from {@link DatePickerDialogFragment#onDateSet(android.widget.DatePicker, int, int, int)}
     * if calling fragment implements {@link DatePickerDialogFragment.DatePickerCallback}
     *
     * @param timestamp Selected Date in UTC milliseconds since January 1, 1970.
     */
    void onDatePicked(long timestamp);
  }
}
