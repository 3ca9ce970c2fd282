/*
 * Drives DateAndTimePicker under Robolectric the way a user would: taps land on its date, hour and
 * minute wheels, and each check reads the text a wheel shows. A listener records every change the
 * picker reports, so a test can compare the whole sequence. Each test calls init with its start
 * time and that listener before tapping.
 */
package com.gartalia.v7.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gartalia.v7.timepicker.R;

/** The date/time dialog's picker driven through its wheels as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class DateAndTimePickerTest {

    private final List<String> changes = new ArrayList<>();
    private final DateAndTimePicker.OnDateAndTimeChangedListener listener =
            new DateAndTimePicker.OnDateAndTimeChangedListener() {
                @Override
                public void onDateAndTimeChanged(DateAndTimePicker view, int year, int month, int day, int hour,
                                                 int minute) {
                    // Stores each change as one string of its five numbers, so a sequence compares
                    // against a list of literals; month is zero-based as in Calendar, so January
                    // is 0.
                    changes.add(Arrays.toString(new int[] {year, month, day, hour, minute}));
                }
            };
    private DateAndTimePicker picker;

    @Before
    public void setUp() {
        picker = new DateAndTimePicker(RuntimeEnvironment.getApplication());
    }

    private View wheel(int id) {
        // Measures at 1080 pixels wide with unbounded height and lays out at that size on every
        // lookup, so wheels have real heights before a tap point is taken from them.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        return picker.findViewById(id);
    }

    /** Taps the wheel's row below (next value) or above (previous value) the middle. */
    private void tap(int id, boolean below) {
        View wheel = wheel(id);
        float y = below ? wheel.getHeight() - 2 : 2;
        // Sends a press and a release at the same point 50 ms apart, with no move between.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, y, 0));
    }

    private String shown(int id) {
        return ((EditText) wheel(id).findViewById(R.id.pc_numberpicker_input)).getText().toString();
    }

    @Test
    public void minuteWheelWrapsPastMidnightIntoTheNextDay() {
        picker.init(2026, Calendar.JANUARY, 10, 23, 55, listener);
        assertEquals("Sat 10 Jan", shown(R.id.pc_picker_date));
        assertEquals("55", shown(R.id.pc_picker_minute));

        tap(R.id.pc_picker_minute, true);

        // One tap from 23:55 gives exactly one change, to 00:00 on the 11th, with the month still
        // 0.
        assertEquals(Arrays.asList("[2026, 0, 11, 0, 0]"), changes);
        assertEquals("Sun 11 Jan", shown(R.id.pc_picker_date));
        assertEquals("0", shown(R.id.pc_picker_hour));
        assertEquals("00", shown(R.id.pc_picker_minute));
    }

    @Test
    public void atTheEarliestTimeTheWheelsStopInsteadOfWrapping() {
        Calendar min = Calendar.getInstance();
        // Clearing drops the current time that getInstance filled in, so seconds and milliseconds
        // are 0 and the minimum is exactly 09:00.
        min.clear();
        min.set(2026, Calendar.JANUARY, 10, 9, 0);
        picker.setMinDate(min.getTimeInMillis());
        picker.init(2026, Calendar.JANUARY, 10, 8, 0, listener);
        // The start time of 08:00 is before the 09:00 minimum, so init leaves the picker at the
        // minimum.
        assertEquals(min.getTimeInMillis(), picker.getDateInMillis());

        tap(R.id.pc_picker_hour, false);
        tap(R.id.pc_picker_date, false);
        // Stepping the hour or the date back from the minimum changes nothing and reports nothing.
        assertTrue(changes.isEmpty());
        assertEquals("9", shown(R.id.pc_picker_hour));
        assertEquals("Sat 10 Jan", shown(R.id.pc_picker_date));

        // Forward still works: one change, to 10:00 the same day.
        tap(R.id.pc_picker_hour, true);
        assertEquals(Arrays.asList("[2026, 0, 10, 10, 0]"), changes);
        assertEquals("10", shown(R.id.pc_picker_hour));
    }
}
