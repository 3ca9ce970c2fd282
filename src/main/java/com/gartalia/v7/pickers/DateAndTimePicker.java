/*
 * Drives three NumberPicker wheels (a day offset from the minimum date, the hour, and the minute
 * in five-minute steps) from one Calendar holding the selected moment, which is kept between a
 * minimum and a maximum Calendar. A change from setDate, init, restored state or a wheel scroll
 * goes through applyFields, which sets the fields, floors the minute and clamps to the bounds.
 * updateDisplay then rebuilds each wheel's range, labels and value. setDate and wheel scrolls also
 * call notifyDateChanged. The four calendars are replaced when the locale changes, and
 * tempCalendar is scratch space shared by the constructor, setMinDate, setMaxDate and the wheel
 * listener.
 */
package com.gartalia.v7.pickers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.gartalia.v7.pickers.utils.Arrays;
import com.gartalia.v7.timepicker.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A view for selecting a date and time
 */
public class DateAndTimePicker extends FrameLayout {

    private static final String tag = DateAndTimePicker.class.getSimpleName();

    /**
     * Labels for minute wheel indices 0 to 11; index i stands for minute 5 * i, so index 3 shows
     * "15". updateDisplay installs a slice of this array that matches the wheel's current bounds.
     */
    private static final String[] minuteValues = {"00", "05", "10", "15", "20", "25", "30",
            "35", "40", "45", "50", "55"};
    /**
     * The index equals the hour of day; sliced in updateDisplay the same way as minuteValues.
     */
    private static final String[] hourValues = {"0", "1", "2", "3", "4", "5", "6", "7","8", "9", "10",
            "11", "12", "13", "14", "15", "16","17", "18", "19", "20","21", "22", "23"};

    private final NumberPicker minutePicker;
    private final NumberPicker hourPicker;

    /**
     * Text fields inside each picker, kept so hideKeyboard can tell which one the input method is
     * serving.
     */
    private final EditText minuteInput;
    private final EditText hourInput;

    private final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
    private final NumberPicker datePicker;
    private final EditText dateInput;
    /**
     * Its base date is pointed at minCalendar, so date wheel value n is labelled as the minimum
     * date plus n days.
     */
    private final DateFormatter dateFormatter = new DateFormatter();

    /**
     * One instance serves all three wheels; it tells them apart by comparing the picker reference.
     */
    private final NumberPicker.OnValueChangeListener valueChangedListener;

    /**
     * Compared in setCurrentLocale so the calendars are rebuilt only when the locale actually
     * changes.
     */
    private Locale locale;
    /**
     * Set only through init and may be null.
     */
    private OnDateAndTimeChangedListener listener;
    
    /**
     * The minute of both bounds is floored to a multiple of 5; currentCalendar is clamped between
     * them. tempCalendar is overwritten by several methods, so it must not hold a value across
     * calls.
     */
    private Calendar minCalendar;
    private Calendar maxCalendar;
    private Calendar tempCalendar;
    private Calendar currentCalendar;

    /**
     * Kept apart from the View's own flag so it can be combined with the visibility flags below; a
     * hidden wheel stays disabled even while the view is enabled.
     */
    private boolean enabled = true;
    private boolean hourVisible = true;
    private boolean minuteVisible = true;

    /**
     * The callback used to indicate the user changed the date.
     */
    public interface OnDateAndTimeChangedListener {

        /**
         * Called upon a date change.
         *
         * @param view        The view associated with this listener.
         * @param year        The selected year.
         * @param monthOfYear The selected month.
         * @param dayOfMonth  The selected day of the month.
         * @param hourOfDay   The selected hour of day.
         * @param minuteOfHour The selected minute of hour.
         */
        void onDateAndTimeChanged(DateAndTimePicker view, int year, int monthOfYear,
                                  int dayOfMonth, int hourOfDay, int minuteOfHour);
    }

    public DateAndTimePicker(Context context) {
        this(context, null);
    }

    public DateAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts true so the first updateDisplay sets the date wheel's bounds; setMinDate and
     * setMaxDate set it again, and updateDisplay clears it once it has recomputed them.
     */
    private volatile boolean rangeChanged = Boolean.TRUE;

    public DateAndTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Has to run before anything uses the calendars: locale is still null here, so the equals
        // check fails and localizeCalendar creates all four calendars from null.
        setCurrentLocale(Locale.getDefault());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view lookups below depend on the ids in this layout.
        inflater.inflate(R.layout.pc_date_and_time_picker, this, true);

        valueChangedListener = new DateAndTimeOnValueChangedListener();

        // Minute picker
        this.minutePicker = (NumberPicker) findViewById(R.id.pc_picker_minute);
        // The minute wheel holds step indices 0 to 11 rather than minutes; minuteValues gives
        // their labels.
        this.minutePicker.setMinValue(0);
        this.minutePicker.setMaxValue(11);
        this.minutePicker.setDisplayedValues(minuteValues);
        this.minutePicker.setOnLongPressUpdateInterval(100);
        this.minutePicker.setOnValueChangedListener(valueChangedListener);
        this.minuteInput = (EditText) this.minutePicker.findViewById(R.id.pc_numberpicker_input);

        // Hour picker
        this.hourPicker = (NumberPicker) findViewById(R.id.pc_picker_hour);
        this.hourPicker.setMinValue(0);
        this.hourPicker.setMaxValue(23);
        this.hourPicker.setDisplayedValues(hourValues);
        this.hourPicker.setOnLongPressUpdateInterval(200);
        this.hourPicker.setOnValueChangedListener(valueChangedListener);
        this.hourInput = (EditText) this.hourPicker.findViewById(R.id.pc_numberpicker_input);

        // Date picker
        this.datePicker = (NumberPicker) findViewById(R.id.pc_picker_date);
        // No min or max is set here; updateDisplay sets them while rangeChanged is true.
        this.datePicker.setFormatter(dateFormatter);
        this.datePicker.setOnLongPressUpdateInterval(200);
        this.datePicker.setOnValueChangedListener(valueChangedListener);
        // The first and last day of the range are hard ends, unlike the time wheels, which wrap in
        // the middle of the range.
        this.datePicker.setWrapSelectorWheel(false);
        this.dateInput = (EditText) this.datePicker.findViewById(R.id.pc_numberpicker_input);

        // Initialise to maximum time range
        this.tempCalendar.clear();

        // clear() above zeroes the seconds and milliseconds, which this five-field set() leaves
        // alone, so the bound falls exactly on the minute.
        this.tempCalendar.set(2000, Calendar.JANUARY, 1, 0, 0);
        // Applied only if it differs from minCalendar, which still holds the construction time, in
        // year, day of year, hour or minute.
        setMinDate(tempCalendar.getTimeInMillis());

        this.tempCalendar.clear();
        this.tempCalendar.set(2050, Calendar.DECEMBER, 31, 23, 59);
        // Same comparison against maxCalendar as for the minimum.
        this.setMaxDate(tempCalendar.getTimeInMillis());

        // Use current date as initial date.
        this.currentCalendar.setTimeInMillis(System.currentTimeMillis());
        // The current time is floored and clamped like any other input, so 14:37 becomes 14:35;
        // the listener is null, so nothing is notified.
        this.init(currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH),
                currentCalendar.get(Calendar.HOUR_OF_DAY),
                currentCalendar.get(Calendar.MINUTE),
                null);

        // 0 and 1 are the auto and yes values of importantForAccessibility, so yes is set only
        // when it was left at auto.
        if (ViewCompat.getImportantForAccessibility(this) == 0) {
            ViewCompat.setImportantForAccessibility(this, 1);
        }
    }

    public long getMinDate() {
        return minCalendar.getTimeInMillis();
    }

    /**
     * Only year, day of year, hour and minute are compared, so a new value that differs only in
     * seconds is ignored. The stored minute is floored to a multiple of 5 (10:43 becomes 10:40),
     * and a current value earlier than the bound is pulled up to it before the wheels are rebuilt.
     */
    public void setMinDate(long minDate) {
        this.tempCalendar.setTimeInMillis(minDate);
        if ((this.tempCalendar.get(Calendar.YEAR) != minCalendar.get(Calendar.YEAR)) ||
                this.tempCalendar.get(Calendar.DAY_OF_YEAR) != minCalendar.get(Calendar.DAY_OF_YEAR) ||
                this.tempCalendar.get(Calendar.HOUR_OF_DAY) != minCalendar.get(Calendar.HOUR_OF_DAY) ||
                this.tempCalendar.get(Calendar.MINUTE) != minCalendar.get(Calendar.MINUTE)) {
            // Tells updateDisplay to recompute the date wheel's upper bound.
            this.rangeChanged = true;
            this.minCalendar.setTimeInMillis(minDate);
            this.minCalendar.set(Calendar.MINUTE, floorToStep(minCalendar.get(Calendar.MINUTE), 5));
            // Keeps the date labels counting from this calendar, so every label shifts when the
            // minimum moves.
            dateFormatter.setBaseDate(minCalendar);
            if (this.currentCalendar.before(minCalendar)) {
                this.currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
            }
            updateDisplay();
        }
    }

    public long getMaxDate() {
        return maxCalendar.getTimeInMillis();
    }

    /**
     * Mirrors setMinDate; the formatter needs no change because its labels count from the minimum.
     */
    public void setMaxDate(long maxDate) {
        this.tempCalendar.setTimeInMillis(maxDate);
        if ((this.tempCalendar.get(Calendar.YEAR) != this.maxCalendar.get(Calendar.YEAR)) ||
                this.tempCalendar.get(Calendar.DAY_OF_YEAR) != maxCalendar.get(Calendar.DAY_OF_YEAR) ||
                this.tempCalendar.get(Calendar.HOUR_OF_DAY) != maxCalendar.get(Calendar.HOUR_OF_DAY) ||
                this.tempCalendar.get(Calendar.MINUTE) != maxCalendar.get(Calendar.MINUTE)) {
            this.rangeChanged = true;
            this.maxCalendar.setTimeInMillis(maxDate);
            this.maxCalendar.set(Calendar.MINUTE, floorToStep(maxCalendar.get(Calendar.MINUTE), 5));
            if (this.currentCalendar.after(maxCalendar)) {
                this.currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
            }
            updateDisplay();
        }
    }

    public int getYear() {
        return this.currentCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return this.currentCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return this.currentCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHourOfDay() {
        return this.currentCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Always a multiple of 5, since every path that sets currentCalendar floors the minute or
     * copies a floored bound.
     */
    public int getMinuteOfHour() {
        return this.currentCalendar.get(Calendar.MINUTE);
    }

    public long getDateInMillis() {
        return this.currentCalendar.getTimeInMillis();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does nothing when the state is unchanged; the hour and minute wheels are enabled only if
        // they are also visible.
        if (this.enabled != enabled) {
            super.setEnabled(enabled);
            datePicker.setEnabled(enabled);
            hourPicker.setEnabled(enabled && this.hourVisible);
            minutePicker.setEnabled(enabled && this.minuteVisible);
            this.enabled = enabled;
        }
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * Showing the wheel also enables it while the view is enabled, and hiding disables it.
     */
    public void setIsHourVisible(boolean visible) {
        // GONE also removes the wheel from layout; enabling follows both flags as in setEnabled.
        if (visible != this.hourVisible) {
            this.hourVisible = visible;
            hourPicker.setEnabled(this.enabled && this.hourVisible);
            hourPicker.setVisibility(this.hourVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setIsMinuteVisible(boolean visible) {
        if (visible != this.minuteVisible) {
            this.minuteVisible = visible;
            minutePicker.setEnabled(this.enabled && this.minuteVisible);
            minutePicker.setVisibility(this.minuteVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning true marks the event as fully populated, so child wheels add no text of their
        // own; below API 14 the event gets no text from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            onPopulateAccessibilityEvent(event);
        }
        return true;
    }
    
    @TargetApi(14)
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // The date, year and time of the current selection, formatted by the platform for the
        // current locale.
        String dateText = DateUtils.formatDateTime(getContext(),
                this.currentCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_TIME
        );

        event.getText().add(dateText);
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this widget's class, not FrameLayout, to accessibility services.
        event.setClassName(DateAndTimePicker.class.getName());
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The compat wrapper writes through to the platform node it wraps.
        AccessibilityNodeInfoCompat compat = new AccessibilityNodeInfoCompat(info);
        compat.setClassName(DateAndTimePicker.class.getName());
    }

    @TargetApi(8)
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setCurrentLocale returns early if the locale is unchanged.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * Each calendar is rebuilt for the new locale at the same instant. minCalendar becomes a new
     * object, so the formatter has to be pointed at it again or its labels would count from the
     * replaced one.
     */
    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        this.tempCalendar = localizeCalendar(tempCalendar, locale);
        this.minCalendar = localizeCalendar(minCalendar, locale);
        this.maxCalendar = localizeCalendar(maxCalendar, locale);
        this.currentCalendar = localizeCalendar(currentCalendar, locale);
        this.dateFormatter.setBaseDate(minCalendar);
    }

    /**
     * Only the instant is carried over; a null calendar yields one set to the current time.
     */
    private Calendar localizeCalendar(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = calendar.getTimeInMillis();
            Calendar localizedCalendar = Calendar.getInstance(locale);
            localizedCalendar.setTimeInMillis(currentTimeMillis);
            return localizedCalendar;
        }
    }

    /**
     * Initialize the state. If the provided values designate an inconsistent
     * date the values are normalized before updating the spinners.
     *
     * @param year                  The initial year.
     * @param monthOfYear           The initial month <strong>starting from
     *                              zero</strong>.
     * @param dayOfMonth            The initial day of the month.
     * @param hourOfDay             The initial hour.
     * @param minuteOfHour          The initial minute.
     * @param onDateAndTimeChangedListener How user is notified date is changed by
     *                              user, can be null.
     */
    public void init(int year,
                     int monthOfYear,
                     int dayOfMonth,
                     int hourOfDay,
                     int minuteOfHour,
                     OnDateAndTimeChangedListener onDateAndTimeChangedListener) {
        // Nothing is notified here, even if clamping changes the values.
        this.applyFields(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
        this.updateDisplay();
        // Assigned last, so only later changes reach the new listener.
        this.listener = onDateAndTimeChangedListener;
    }

    /**
     * Update the current date.
     *
     * @param year        The year.
     * @param monthOfYear The month which is <strong>starting from zero</strong>.
     * @param dayOfMonth  The day of the month.
     * @param hourOfDay   The selected hour of day.
     * @param minuteOfHour The selected minute of hour.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {
        // Compares the raw arguments before flooring: with current minute 35, setDate with minute
        // 37 counts as different, applies 35 and still notifies.
        if (this.isDifferent(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour)) {
            this.applyFields(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
            this.updateDisplay();
            this.notifyDateChanged();
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's state, not the child wheels', so their saved values cannot
        // override what updateDisplay sets below.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The fields are saved rather than milliseconds and are rebuilt in the current calendar on
        // restore.
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState,
                getYear(),
                getMonth(),
                getDayOfMonth(),
                getHourOfDay(),
                getMinuteOfHour());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restored values are clamped against the bounds in force now, not those at save time.
        applyFields(savedState.year,
                savedState.month,
                savedState.dayOfMonth,
                savedState.hourOfDay,
                savedState.minuteOfHour);
        updateDisplay();
    }

    /**
     * Compares against the unfloored arguments, so a minute that is not a multiple of 5 always
     * counts as a change.
     */
    private boolean isDifferent(int year,
                                int monthOfYear,
                                int dayOfMonth,
                                int hourOfDay,
                                int minuteOfHour) {
        return (this.currentCalendar.get(Calendar.YEAR) != year ||
                this.currentCalendar.get(Calendar.MONTH) != monthOfYear ||
                this.currentCalendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth ||
                this.currentCalendar.get(Calendar.HOUR_OF_DAY) != hourOfDay ||
                this.currentCalendar.get(Calendar.MINUTE) != minuteOfHour);
    }

    private void applyFields(int year,
                             int monthOfYear,
                             int dayOfMonth,
                             int hourOfDay,
                             int minuteOfHour) {
        // Seconds are set to 0. A default Calendar is lenient, so an out-of-range field rolls
        // over, for example day 32 of a 31-day month becomes the 1st of the next month. Minute 58
        // is stored as 55.
        this.currentCalendar.set(year,
                monthOfYear,
                dayOfMonth,
                hourOfDay,
                floorToStep(minuteOfHour, 5), // Trim to nearest 5 minutes
                0);
        // set() leaves milliseconds untouched, so they are zeroed to keep the instant on a whole
        // minute for the comparisons below and in updateDisplay.
        this.currentCalendar.set(Calendar.MILLISECOND, 0);

        // After clamping, the calendar holds the bound's exact instant, including any seconds the
        // bound kept.
        if (this.currentCalendar.before(this.minCalendar)) {
            this.currentCalendar.setTimeInMillis(this.minCalendar.getTimeInMillis());
        } else if (this.currentCalendar.after(this.maxCalendar)) {
            this.currentCalendar.setTimeInMillis(this.maxCalendar.getTimeInMillis());
        }
    }

    /**
     * Minute 37 floors to 35, and 35 / 5 gives index 7.
     */
    private static final int stepIndex(float number, float step) {
        return (int) (floorToStep(number, step) / step);
    }

    /**
     * For 37 with step 5: 37 / 5 = 7.4, floored to 7, times 5 gives 35.
     */
    private static final int floorToStep(float number, float step) {
        return (int) (step * Math.floor(Math.abs(number / step)));
    }

    /**
     * When the current value equals a bound exactly, the hour and minute wheels are cut at that
     * bound's hour and minute and stop wrapping, so the user cannot scroll past it; otherwise both
     * show their full range and wrap. The date wheel's value is always the day offset from the
     * minimum.
     */
    private void updateDisplay() {

        // Trim to smallest range
        if (this.currentCalendar.equals(this.minCalendar)) {
            // Reduce minute and hour range
            minutePicker.setDisplayedValues(null);
            // Labels are cleared before the range changes so an old label array is never paired
            // with the new bounds; the matching slice is installed after the branches. A minimum
            // at 10:40 gives a lowest index of 8.
            minutePicker.setMinValue(stepIndex(minCalendar.get(Calendar.MINUTE), 5));
            minutePicker.setMaxValue(11);
            minutePicker.setWrapSelectorWheel(false);

            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(minCalendar.get(Calendar.HOUR_OF_DAY));
            hourPicker.setMaxValue(23);
            hourPicker.setWrapSelectorWheel(false);

        } else if (this.currentCalendar.equals(this.maxCalendar)) {
            // Reduce minute and hour range
            minutePicker.setDisplayedValues(null);
            minutePicker.setMinValue(0);
            // A maximum at 23:55 gives a highest index of 11, so the whole wheel remains.
            minutePicker.setMaxValue(stepIndex(maxCalendar.get(Calendar.MINUTE), 5));
            minutePicker.setWrapSelectorWheel(false);

            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(maxCalendar.get(Calendar.HOUR_OF_DAY));
            hourPicker.setWrapSelectorWheel(false);

        } else {
            minutePicker.setDisplayedValues(null);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(11);
            minutePicker.setWrapSelectorWheel(true);

            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setWrapSelectorWheel(true);
        }

        // The label count matches the range: an hour wheel running 9 to 23 gets the 15 labels "9"
        // to "23".
        hourPicker.setDisplayedValues(
                Arrays.copyOfRange(hourValues, hourPicker.getMinValue(), hourPicker.getMaxValue() + 1));
        minutePicker.setDisplayedValues(
                Arrays.copyOfRange(minuteValues, minutePicker.getMinValue(), minutePicker.getMaxValue() + 1));

        // The date wheel's bounds are recomputed only after the minimum or maximum has changed.
        if (rangeChanged) {
            this.rangeChanged = false;
            datePicker.setMinValue(0);
            // The last index is the number of calendar days from the minimum to the maximum.
            datePicker.setMaxValue(daysBetween(minCalendar, maxCalendar));
        }
        datePicker.setWrapSelectorWheel(false);
        datePicker.setValue(daysBetween(minCalendar, currentCalendar));

        hourPicker.setValue(currentCalendar.get(Calendar.HOUR_OF_DAY));
        // The minute is shown as its step index, for example minute 20 as index 4.
        minutePicker.setValue(stepIndex(currentCalendar.get(Calendar.MINUTE), 5));
    }

    /**
     * Counts calendar days from day1 to day2 regardless of the time of day; it returns 0 if either
     * is null or day1 is after day2. For day1 at 22:00 and day2 at 01:00 the next day, the
     * estimate is 3 hours / 24 hours = 0, and the correction loop then steps once, giving 1.
     */
    public static int daysBetween(Calendar day1, Calendar day2) {
        int daysBetween = 0;
        if (day1 == null || day2 == null) return daysBetween;
        if (!day1.after(day2)) {
            Calendar d2 = (Calendar) day1.clone();
            // d2 takes day1's date with day2's time of day, so d2 and day2 differ by a whole
            // number of days.
            d2.set(Calendar.HOUR_OF_DAY, day2.get(Calendar.HOUR_OF_DAY));
            d2.set(Calendar.MINUTE, day2.get(Calendar.MINUTE));
            d2.set(Calendar.SECOND, day2.get(Calendar.SECOND));
            d2.set(Calendar.MILLISECOND, day2.get(Calendar.MILLISECOND));

            long d2Millis = day2.getTimeInMillis();
            // A first estimate from milliseconds; truncation and daylight-saving shifts can leave
            // it off by a day.
            daysBetween = (int) ((d2Millis - day1.getTimeInMillis()) / (1000 * 60 * 60 * 24));

            // Shift by the estimated number of days, then step to the exact count
            d2.add(Calendar.DAY_OF_YEAR, daysBetween);
            long diff = d2.getTimeInMillis();
            // Steps one day at a time toward day2 until d2 reaches it, which corrects the estimate
            // in either direction.
            if (diff != d2Millis) {
                int dir = diff < d2Millis ? 1 : -1;
                do {
                    d2.add(Calendar.DAY_OF_MONTH, dir);
                    daysBetween += dir;
                } while ((dir == 1 && d2.getTimeInMillis() < d2Millis) || (dir == -1 && d2.getTimeInMillis() > d2Millis));
            }
        }
        return daysBetween;
    }

    /**
     * Reports the stored values after flooring and clamping, which can differ from what the caller
     * asked for.
     */
    private void notifyDateChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (this.listener != null) {
            this.listener.onDateAndTimeChanged(
                    this,
                    getYear(),
                    getMonth(),
                    getDayOfMonth(),
                    getHourOfDay(),
                    getMinuteOfHour()
            );
        }
    }

    /**
     * Holds the five fields of the selection. The Parcel constructor must read them in the same
     * order as writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {

        private final int year;
        private final int month;
        private final int dayOfMonth;
        private final int hourOfDay;
        private final int minuteOfHour;

        private SavedState(Parcelable superState,
                           int year,
                           int month,
                           int dayOfMonth,
                           int hourOfDay,
                           int minuteOfHour) {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
            this.hourOfDay = hourOfDay;
            this.minuteOfHour = minuteOfHour;
        }

        /**
         * Reads in the order writeToParcel writes, after the superclass state.
         */
        private SavedState(Parcel in) {
            super(in);
            this.year = in.readInt();
            this.month = in.readInt();
            this.dayOfMonth = in.readInt();
            this.hourOfDay = in.readInt();
            this.minuteOfHour = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.year);
            dest.writeInt(this.month);
            dest.writeInt(this.dayOfMonth);
            dest.writeInt(this.hourOfDay);
            dest.writeInt(this.minuteOfHour);
        }

        /**
         * Parcelable classes need this field to be recreated from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Turns a date wheel value into a label with a weekday, day number and month abbreviation in
     * UK English.
     */
    static class DateFormatter implements NumberPicker.Formatter {

        private Calendar calendar;
        private Calendar scratchCalendar;
        private final DateFormat formatter = new SimpleDateFormat("EEE dd MMM", Locale.UK);

        DateFormatter() {
            // Used only as a copy of the base date, so formatting never changes the base calendar.
            this.scratchCalendar = Calendar.getInstance();
        }

        /**
         * Stores the reference, not a copy, so later changes to that calendar change the labels.
         */
        void setBaseDate(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public String format(int value) {
            // clear() is followed by setting the full instant, so only the base date plus the
            // offset remain.
            scratchCalendar.clear();
            scratchCalendar.setTimeInMillis(calendar.getTimeInMillis());
            scratchCalendar.add(Calendar.DAY_OF_YEAR, value);
            return formatter.format(scratchCalendar.getTime());
        }
    }

    /**
     * Copies the current value into tempCalendar, applies the wheel's change, and sends the result
     * through applyFields, updateDisplay and notifyDateChanged. A jump from the last index to 0,
     * or back, is taken as a wrap of one step, so 10:55 moving forward becomes 11:00 instead of
     * going back to 10:00.
     */
    class DateAndTimeOnValueChangedListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            hideKeyboard();
            tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());

            if (picker == minutePicker) {
                // getActualMaximum of MINUTE is 59, which gives index 11, the full wheel's last
                // index.
                final int maxValue = stepIndex(tempCalendar.getActualMaximum(Calendar.MINUTE), 5);
                if (oldVal == maxValue && newVal == 0) {
                    tempCalendar.add(Calendar.MINUTE, 5);
                } else if (oldVal == 0 && newVal == maxValue) {
                    tempCalendar.add(Calendar.MINUTE, -5);
                } else {
                    tempCalendar.add(Calendar.MINUTE, (newVal - oldVal) * 5);
                }
            } else if (picker == DateAndTimePicker.this.hourPicker) {
                // A wrap from 23 to 0 adds one hour and so moves on to the next day.
                if (oldVal == 23 && newVal == 0) {
                    tempCalendar.add(Calendar.HOUR_OF_DAY, 1);
                } else if (oldVal == 0 && newVal == 23) {
                    tempCalendar.add(Calendar.HOUR_OF_DAY, -1);
                } else {
                    tempCalendar.add(Calendar.HOUR_OF_DAY, newVal - oldVal);
                }
            } else if (picker == DateAndTimePicker.this.datePicker) {
                // The date wheel's change is a count of days.
                tempCalendar.add(Calendar.DAY_OF_YEAR, newVal - oldVal);
            } else {
                // Thrown for a picker that is none of the three wheels.
                throw new IllegalArgumentException();
            }
            // Going through applyFields floors the minute again and clamps the result, so a step
            // past a bound stops at that bound.
            applyFields(
                    tempCalendar.get(Calendar.YEAR),
                    tempCalendar.get(Calendar.MONTH),
                    tempCalendar.get(Calendar.DAY_OF_MONTH),
                    tempCalendar.get(Calendar.HOUR_OF_DAY),
                    tempCalendar.get(Calendar.MINUTE)
            );
            updateDisplay();
            notifyDateChanged();
        }
    }


    /**
     * Only the first of the three text fields that the input method is serving loses focus, after
     * which the soft keyboard is hidden; if none is being served, nothing changes.
     */
    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            if (imm.isActive(dateInput)) {
                dateInput.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (imm.isActive(hourInput)) {
                hourInput.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (imm.isActive(minuteInput)) {
                minuteInput.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

}
