/*
 * A single date-and-time picker page, set up for one DateTimePickerType. newInstance stores the
 * type ordinal and an initial time; onCreate turns these, or a saved selection, into the calendar
 * field. onViewCreated runs setupPicker, which pulls the selection forward to now if it is before
 * today, starts the picker with this fragment as its listener, and bounds the selectable range.
 * Picker changes flow back into the calendar through onDateAndTimeChanged, and the quick-time
 * buttons push a time into the picker. Done passes the type and calendar millis to a parent
 * fragment that implements DateTimeSelectedCallback.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gartalia.v7.pickers.DateAndTimePicker;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.londonmidland.ontrack.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DateAndTimePickerFragment extends BaseFragment
        implements DateAndTimePicker.OnDateAndTimeChangedListener{
    /**
     * Holds the current selection and starts at the moment the fragment is built.
     */
    protected final Calendar calendar = Calendar.getInstance();

    protected DateTimePickerType pickerType = DateTimePickerType.ARRIVING;

    // Views and click listeners are bound by DateAndTimePickerFragment$$ViewInjector
    DateAndTimePicker dateAndTimePicker;

    Button timeNowButton;
    Button time8AmButton;
    Button time5PmButton;
    Button time9PmButton;

    /**
     * The declaration order matters: the ordinal travels through the arguments, and the parent
     * pager maps page position to values() by index.
     */
    public static enum DateTimePickerType {
        LEAVING(	R.drawable.selector_ic_leaving_train),
        ARRIVING(	R.drawable.selector_ic_arriving_train),
        FIRST(		R.drawable.selector_ic_first_train),
        LAST(		R.drawable.selector_ic_last_train);

        public final int iconResId;
        DateTimePickerType(int iconResId) {
            this.iconResId = iconResId;
        }
    }

    public static final DateAndTimePickerFragment newInstance(DateTimePickerType type, long selectedDateInMillis) {
        DateAndTimePickerFragment fragment = new DateAndTimePickerFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("extra_time_picker_type", type.ordinal());
        bundle.putLong("extra_time_initial_millis", selectedDateInMillis);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reverses the ordinal stored by newInstance, so the enum order must not change between
        // saving and restoring.
        pickerType = DateTimePickerType.values()[getArguments().getInt("extra_time_picker_type")];
        long initialDateInMillis = getArguments().getLong("extra_time_initial_millis");
        if (savedInstanceState != null) {
            initialDateInMillis = savedInstanceState.getLong("extra_time_selected");
        }
        // A value of zero or less keeps the calendar at the current time.
        if (initialDateInMillis > 0) {
            calendar.setTimeInMillis(initialDateInMillis);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_and_time_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupPicker(pickerType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the selection lets onCreate prefer it over the original argument after
        // recreation.
        outState.putLong("extra_time_selected", calendar.getTimeInMillis());
    }

    public void onDoneClicked(View view) {
        // If the parent does not implement the callback, the tap is silently ignored.
        if (getParentFragment() instanceof DateTimeSelectedCallback) {
            ((DateTimeSelectedCallback) getParentFragment())
                    .onDateTimeSelected(pickerType, calendar.getTimeInMillis());
        }
    }

    /**
     * The local calendar shadows the field. For 8am, 5pm or 9pm it copies the selected date and
     * sets that hour with zero minutes; for example, 14 March 10:35 becomes 14 March 17:00.
     */
    public void onTimeButtonClicked(View view) {
		// The now button keeps the current time
		Calendar calendar = Calendar.getInstance();

    	switch (view.getId()) {
			case R.id.time_picker_button_now:
				break;

			case R.id.time_picker_button_8am:
			calendar.setTimeInMillis(this.calendar.getTimeInMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);
				break;
			
			case R.id.time_picker_button_5pm:
			calendar.setTimeInMillis(this.calendar.getTimeInMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 17);
			calendar.set(Calendar.MINUTE, 0);
				break;
				
			case R.id.time_picker_button_9pm:
			calendar.setTimeInMillis(this.calendar.getTimeInMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 21);
			calendar.set(Calendar.MINUTE, 0);
				break;
		}

        // Only the picker is set here; the field calendar is left untouched by this method.
        dateAndTimePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

    @Override
    public void onDateAndTimeChanged(DateAndTimePicker view, int year, int month, int day, int hour, int minute) {
        calendar.set(year, month, day, hour, minute, 0); // month is zero-based
    }

	// Setup the picker that we are given.
	private void setupPicker(DateTimePickerType type) {

		// now is cut to midnight today, while timeInMillis keeps the untruncated current time.
		Calendar now = Calendar.getInstance(TimeZone.getDefault());

		//Clear calendar time fields
		long timeInMillis = now.getTimeInMillis();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);

		this.calendar.set(Calendar.SECOND, 0);
		this.calendar.set(Calendar.MILLISECOND, 0);
		// A selection from yesterday 18:00 is replaced by the current time. One from 06:00 today
		// is kept, since it is not before midnight.
		if (calendar.before(now)) {
			calendar.setTimeInMillis(timeInMillis);
		}

		// Initialize the picker
		switch (type) {

			// First and last train pick only a date, so the time wheels and quick-time buttons are
			// turned off, and the time is fixed at 00:00 for FIRST or 23:59 for LAST.
			case FIRST:
			case LAST:

				dateAndTimePicker.setIsHourVisible(false);
				dateAndTimePicker.setIsMinuteVisible(false);
				setButtonsEnabled(false);

				int hour = type == DateTimePickerType.FIRST ? 0 : 23;
				int minute = type == DateTimePickerType.FIRST ? 0 : 59;
				dateAndTimePicker.init(
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						hour,
						minute,
						this);

				break;

			default:

				dateAndTimePicker.init(
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						this);

				break;
		}

		// Resyncs the calendar from the picker, so for FIRST and LAST it now carries the fixed
		// 00:00 or 23:59 time.
		calendar.setTimeInMillis(dateAndTimePicker.getDateInMillis());

		// Set the date range
		dateAndTimePicker.setMinDate(now.getTimeInMillis());

		// Set max date to the end of the day three months ahead
		now.add(Calendar.MONTH, 3);
		now.set(Calendar.HOUR_OF_DAY, 23);
		now.set(Calendar.MINUTE, 59);
		dateAndTimePicker.setMaxDate(now.getTimeInMillis());
	}

	/**
	 * The buttons must already be bound, so this is only valid after the view exists.
	 */
	protected void setButtonsEnabled(boolean enabled) {
		this.timeNowButton.setEnabled(enabled);
		this.time8AmButton.setEnabled(enabled);
		this.time5PmButton.setEnabled(enabled);
		this.time9PmButton.setEnabled(enabled);
	}

	public interface DateTimeSelectedCallback {
        void onDateTimeSelected(DateTimePickerType pickerType, long millis);
    }
}
