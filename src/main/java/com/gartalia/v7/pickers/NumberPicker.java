/*
 * Keeps the value and the range, and routes each change through setValueInternal, which clamps or
 * wraps it, rewrites the field and may notify the listener. formatValue turns a number into shown
 * text, and the field and onDraw both use it for the middle, upper and lower rows. Touch handling
 * tells apart a tap, a held press that the stepper runnable repeats, and a drag, and each ends in
 * changeValueByOne. Measuring asks for three field heights and layout centres the field, which
 * leaves room for one neighbour row above and one below.
 */
package com.gartalia.v7.pickers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gartalia.v7.timepicker.R;

/**
 * A wheel for picking a number from [min, max], shown as its displayed value, its formatted value
 * or the number itself. The value sits in the input field; the values before and after it are drawn
 * above and below. A tap above or below the middle steps the value by one (repeating while held),
 * a drag steps it once per row, and text typed into the field is taken when the field loses focus.
 * Only those changes, made by the user, reach the OnValueChangeListener.
 */
public class NumberPicker extends LinearLayout {

    /**
     * Wrapping needs at least this many values, as many as the wheel shows at once.
     */
    private static final int SELECTOR_WHEEL_ITEM_COUNT = 3;

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    /**
     * Holds the middle row's text, which updateInputTextView rewrites from value.
     */
    private final EditText input;
    /**
     * Paints the two neighbour rows; the constructor copies the field's text size and colour into
     * it and dims it.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable selectionDivider;
    private final int selectionDividerHeight;
    /**
     * Distance in pixels a finger must move before a press counts as a drag.
     */
    private final int touchSlop;

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private Formatter formatter;
    private OnValueChangeListener onValueChangeListener;
    /**
     * The caller's wish; wrapSelectorWheel is what applies, and updateWrapSelectorWheel recomputes
     * it when the wish or the range changes.
     */
    private boolean wrapSelectorWheelPreferred = true;
    private boolean wrapSelectorWheel;
    /**
     * Milliseconds between repeated steps while a press outside the field is held.
     */
    private long longPressUpdateInterval = 300;

    /**
     * Y of the press, moved on by whole rows as a drag steps, so the leftover distance carries
     * over.
     */
    private float lastDownY;
    /**
     * dragging: motion passed touchSlop; stepIncrement: the press was below the field; stepped:
     * the repeat has fired, so the release must not step again.
     */
    private boolean dragging;
    private boolean stepIncrement;
    private boolean stepped;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            // Marks the press as handled so ACTION_UP adds no extra step, then reposts itself
            // until UP, CANCEL or a drag removes it.
            stepped = true;
            changeValueByOne(stepIncrement);
            postDelayed(this, longPressUpdateInterval);
        }
    };

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.numberPickerStyle);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A LinearLayout without a background skips onDraw, and the neighbours and dividers are
        // drawn there.
        setWillNotDraw(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerCompat, defStyle, 0);
        int layoutResId = a.getResourceId(R.styleable.NumberPickerCompat_internalLayout,
                R.layout.pc_number_picker_with_selector_wheel);
        selectionDivider = a.getDrawable(R.styleable.NumberPickerCompat_selectionDivider);
        // Defaults to 2 dp turned into pixels by the density, e.g. 3 px at density 1.5.
        selectionDividerHeight = a.getDimensionPixelSize(R.styleable.NumberPickerCompat_selectionDividerHeight,
                (int) (2 * getResources().getDisplayMetrics().density));
        a.recycle();

        // The inflated layout must hold an EditText with id pc_numberpicker_input, because the
        // cast and every later call on input depend on it.
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        input = (EditText) findViewById(R.id.pc_numberpicker_input);
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateInput();
                }
            }
        });
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(input.getTextSize());
        textPaint.setColor(input.getCurrentTextColor());
        // Alpha 100 of 255 dims the neighbours beside the middle value.
        textPaint.setAlpha(100);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The bounds and the value all start at 0, so the field first shows the text for 0.
        updateInputTextView();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        if (this.minValue == minValue) {
            return;
        }
        // Negative bounds are refused; validateInput relies on this when it uses -1 as its
        // no-match marker.
        if (minValue < 0) {
            throw new IllegalArgumentException("minValue must be >= 0");
        }
        this.minValue = minValue;
        // The value is raised silently to the new minimum: a value of 2 becomes 5 when min is set
        // to 5.
        if (this.minValue > value) {
            value = this.minValue;
        }
        updateWrapSelectorWheel();
        updateInputTextView();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue == maxValue) {
            return;
        }
        if (maxValue < 0) {
            throw new IllegalArgumentException("maxValue must be >= 0");
        }
        this.maxValue = maxValue;
        // The value is lowered silently to the new maximum.
        if (this.maxValue < value) {
            value = this.maxValue;
        }
        updateWrapSelectorWheel();
        updateInputTextView();
    }

    /**
     * Sets the value without telling the listener.
     */
    public void setValue(int value) {
        setValueInternal(value, false);
    }

    /**
     * Label i is shown for value min + i; null shows the formatted numbers again.
     */
    public void setDisplayedValues(String[] displayedValues) {
        // Must hold a label for each value from min to max, since formatValue reads index v − min;
        // with min 3, value 3 shows displayedValues[0].
        this.displayedValues = displayedValues;
        updateInputTextView();
    }

    public void setFormatter(Formatter formatter) {
        if (this.formatter == formatter) {
            return;
        }
        this.formatter = formatter;
        updateInputTextView();
    }

    /**
     * Only honoured while the range holds at least as many values as the wheel shows.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        wrapSelectorWheelPreferred = wrapSelectorWheel;
        updateWrapSelectorWheel();
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        onValueChangeListener = onValueChangedListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The field is disabled too, so it takes no typing.
        super.setEnabled(enabled);
        input.setEnabled(enabled);
    }

    private void updateWrapSelectorWheel() {
        // Needs max − min of at least 3: 0..3 (four values) wraps, 0..2 (three values) does not.
        // This also keeps the divisor in getWrappedSelectorIndex above zero.
        wrapSelectorWheel = wrapSelectorWheelPreferred && maxValue - minValue >= SELECTOR_WHEEL_ITEM_COUNT;
        invalidate();
    }

    private void setValueInternal(int current, boolean notifyChange) {
        // If the value is already current, nothing changes and the text is not refreshed.
        if (value == current) {
            return;
        }
        // Out-of-range values wrap round or stop at the nearest bound; with 0..9 unwrapped, 12
        // becomes 9.
        if (wrapSelectorWheel) {
            current = getWrappedSelectorIndex(current);
        } else {
            current = Math.max(current, minValue);
            current = Math.min(current, maxValue);
        }
        int previous = value;
        value = current;
        updateInputTextView();
        // After clamping the value may be unchanged, as when stepping up at max without wrapping,
        // and then the listener hears nothing.
        if (notifyChange && previous != current && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, previous, current);
        }
    }

    private void changeValueByOne(boolean increment) {
        setValueInternal(value + (increment ? 1 : -1), true);
    }

    private int getWrappedSelectorIndex(int selectorIndex) {
        if (selectorIndex > maxValue) {
            // For min 0 and max 9, 10 gives 0 + 1 % 9 − 1 = 0 and -1 gives 9 − 1 % 9 + 1 = 9, so
            // one step past either end lands on the other end.
            return minValue + (selectorIndex - maxValue) % (maxValue - minValue) - 1;
        } else if (selectorIndex < minValue) {
            return maxValue - (minValue - selectorIndex) % (maxValue - minValue) + 1;
        }
        return selectorIndex;
    }

    /**
     * Blank for a neighbour past the end of an unwrapped range.
     */
    private String formatValue(int v) {
        // With wrapping, the rows beside min and max show values from the other end.
        if (wrapSelectorWheel) {
            v = getWrappedSelectorIndex(v);
        } else if (v < minValue || v > maxValue) {
            return "";
        }
        if (displayedValues != null) {
            return displayedValues[v - minValue];
        }
        // Labels come first, then the formatter, then the plain number.
        return formatter != null ? formatter.format(v) : String.valueOf(v);
    }

    private void updateInputTextView() {
        input.setText(formatValue(value));
        invalidate();
    }

    /**
     * Takes the typed text as a displayed value, else as a number; anything else restores the text.
     */
    private void validateInput() {
        String text = input.getText().toString().trim();
        // -1 remains when nothing matches; it lies below every allowed minimum, so the range check
        // rejects it.
        int typed = -1;
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                // Case is ignored, and if two labels match the later index wins, because the loop
                // does not stop.
                if (displayedValues[i].equalsIgnoreCase(text)) {
                    typed = minValue + i;
                }
            }
        } else {
            try {
                typed = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // not a number: the text is restored below
            }
        }
        if (typed >= minValue && typed <= maxValue) {
            // This is a user edit, so the listener is told.
            setValueInternal(typed, true);
        }
        // Runs even for a good entry, so the field shows the canonical text: a typed " 07 " shows
        // as 7 or its formatted form.
        updateInputTextView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with unbounded height so the field gets its natural height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Asks for one field height per row, fitted to the parent's limit: a 40 px field asks for
        // 120 px.
        setMeasuredDimension(getMeasuredWidth(),
                resolveSize(input.getMeasuredHeight() * SELECTOR_WHEEL_ITEM_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Centres the field both ways, leaving equal room above and below for the neighbour rows.
        int inputLeft = (right - left - input.getMeasuredWidth()) / 2;
        int inputTop = (bottom - top - input.getMeasuredHeight()) / 2;
        input.layout(inputLeft, inputTop, inputLeft + input.getMeasuredWidth(), inputTop + input.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // The neighbours use the field's baseline, moved one field height up and down.
        float baseline = input.getTop() + input.getBaseline();
        canvas.drawText(formatValue(value - 1), x, baseline - input.getHeight(), textPaint);
        canvas.drawText(formatValue(value + 1), x, baseline + input.getHeight(), textPaint);
        if (selectionDivider != null) {
            // Each divider sits just outside the field: one ends at its top edge and the other
            // starts at its bottom edge.
            selectionDivider.setBounds(0, input.getTop() - selectionDividerHeight, getWidth(), input.getTop());
            selectionDivider.draw(canvas);
            selectionDivider.setBounds(0, input.getBottom(), getWidth(), input.getBottom() + selectionDividerHeight);
            selectionDivider.draw(canvas);
        }
    }

    /**
     * Only ACTION_DOWN is checked; once it is taken, the rest of the gesture comes straight to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches above and below the input field belong to the wheel.
        return isEnabled() && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (event.getY() < input.getTop() || event.getY() > input.getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled picker declines touches and leaves them to its parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                dragging = false;
                stepped = false;
                // A press below the field steps up and a press above it steps down.
                stepIncrement = event.getY() > input.getBottom();
                if (event.getY() < input.getTop() || stepIncrement) {
                    // A press held past the long-press timeout starts repeated steps; a press on
                    // the field schedules nothing.
                    postDelayed(stepper, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastDownY;
                // Once past touchSlop the drag stays on for the rest of the gesture and stops any
                // repeat.
                if (dragging || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    removeCallbacks(stepper);
                    // Counts whole rows moved, rounded toward zero, and keeps the divisor at least
                    // 1 px before layout. For a 40 px field, dy 95 gives 2 rows, and the 15 px
                    // left over carries on.
                    int rows = (int) (dy / Math.max(input.getHeight(), 1));
                    if (rows != 0) {
                        // Dragging down brings the smaller values into the middle.
                        for (int i = 0; i < Math.abs(rows); i++) {
                            changeValueByOne(rows < 0);
                        }
                        lastDownY += rows * input.getHeight();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(stepper);
                // A quick tap outside the field steps once, judged by where the finger lifts; a
                // drag or a fired repeat has already moved the value.
                if (!dragging && !stepped && (event.getY() < input.getTop() || event.getY() > input.getBottom())) {
                    changeValueByOne(event.getY() > input.getBottom());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(stepper);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
