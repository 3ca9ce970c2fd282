/*
 * Draws a countdown clock face: a background bitmap, a pie arc whose size follows the minutes
 * left, and the minute count centered in it. setCountdownUntil stores a target time and runs a
 * self-reposting runnable that, just after each minute boundary of the corrected clock, recomputes
 * the minutes left and passes them to setMinutes. setMinutes updates the arc angle and text
 * layout, or above 60 minutes loads a separate bitmap, then invalidates. A disabled view draws
 * only the disabled bitmap, and the pending runnable is removed on detach.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fentarix.rail.android.util.TimeOffset;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

public class ClockView extends View {

    private final Bitmap enabledBitmap;
    private final Bitmap disabledBitmap;
    private Bitmap sixtyPlusBitmap;

    private final int width;
    private final int height;
    private final int borderWidth;
    private final int topOffset;

    private final Paint arcPaint;
    private final Paint textPaint;

    private final RectF arcBounds = new RectF();
    private final RectF textBounds = new RectF();
    private final Paint.FontMetrics fontMetrics;

    private String text = "0";
    private int minutes = 0;
    /**
     * Degrees of arc drawn clockwise from twelve o'clock; 450 is more than a full turn, so at zero
     * minutes the whole disc is filled.
     */
    private int sweepAngle = 360 + 90;

    private long countdownUntil;
    private Runnable updaterRunnable;

    private float textX;
    private float textY;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();

        enabledBitmap = BitmapFactory.decodeResource(res, R.drawable.clock_enabled);
        disabledBitmap = BitmapFactory.decodeResource(res, R.drawable.clock_disabled);

        width = res.getDimensionPixelSize(R.dimen.clock_width);
        height = res.getDimensionPixelSize(R.dimen.clock_height);
        borderWidth = res.getDimensionPixelSize(R.dimen.clock_border);
        topOffset = res.getDimensionPixelSize(R.dimen.clock_top_offset);

        arcPaint = new Paint();
        arcPaint.setColor(res.getColor(R.color.clock_fill_color));
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.text_micro));
        textPaint.setColor(res.getColor(R.color.gag_primary));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        fontMetrics = textPaint.getFontMetrics();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int heightMeasureSpec) {
        return resolveMeasuredSize(heightMeasureSpec, height + getPaddingTop() + getPaddingBottom());
    }

    private int measureWidth(int widthMeasureSpec) {
        return resolveMeasuredSize(widthMeasureSpec, width + getPaddingLeft() + getPaddingRight());
    }

    /**
     * Only an EXACTLY spec overrides the intrinsic size; AT_MOST returns the default size even
     * when it exceeds the limit.
     */
    private int resolveMeasuredSize(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
        case MeasureSpec.UNSPECIFIED:
        case MeasureSpec.AT_MOST:
        default:
            return defaultSize;
        case MeasureSpec.EXACTLY:
            return specSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int left = getPaddingLeft() + borderWidth;
        int top = topOffset;
        int right = w - getPaddingRight() - borderWidth;
        // bottom is derived from the width so the arc bounds are square and the arc is circular;
        // e.g. w=60, no padding, border 4, top offset 6 gives left 4, right 56, bottom 58.
        int bottom = topOffset + right - left;
        arcBounds.set(left, top, right, bottom);

        // The text position depends on getWidth and the arc height, so it is recomputed whenever
        // the size changes.
        layoutText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isEnabled()) {
            // sixtyPlusBitmap is decoded in setMinutes whenever minutes is set above 60, so it is
            // loaded whenever this branch runs.
            if (minutes > 60) {
                canvas.drawBitmap(sixtyPlusBitmap, getPaddingLeft(), getPaddingTop(), null);
            } else {
                canvas.drawBitmap(enabledBitmap, getPaddingLeft(), getPaddingTop(), null);
                // -90 starts the arc at twelve o'clock, and useCenter true draws a filled pie
                // slice rather than an outline.
                canvas.drawArc(arcBounds, -90f, sweepAngle, true, arcPaint);
                canvas.drawText(text, textX, textY, textPaint);
            }
        } else {
            canvas.drawBitmap(disabledBitmap, getPaddingLeft(), getPaddingTop(), null);
        }
    }

    private void updateSweepAngle() {
        if (minutes == 0) {
            sweepAngle = 360 + 90;
        } else {
            // Each minute is 6 degrees of a 60-minute face: 15 minutes gives 270 and 60 gives 0,
            // while 0 is special-cased to a full disc above.
            sweepAngle = 360 - (minutes * 6);
        }
    }

    public void setCountdownUntil(long countdownToTime) {
        countdownUntil = countdownToTime;
        restartCountdown();
    }

    private void restartCountdown() {
        // The stored runnable is cleared and its callback removed before a fresh one runs, so the
        // old chain of reposts stops and only the new one continues.
        Runnable stopRunnable = updaterRunnable;
        updaterRunnable = null;
        if (stopRunnable != null) {
            removeCallbacks(stopRunnable);
        }

        // Runs on the calling thread, so the face updates at once and the next update is scheduled
        // from now.
        getUpdaterRunnable().run();
    }

    private Runnable getUpdaterRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                setMinutes(remainingMinutes());
                // Each run posts a new runnable instance and stores it, so removeCallbacks in
                // restartCountdown and onDetachedFromWindow targets the one still pending.
                updaterRunnable = getUpdaterRunnable();
                postDelayed(updaterRunnable, computeDelay());
            }

            private long computeDelay() {
                // Wait for the next update plus a random extra of 1 to 100 ms.
                return (long) (updateIntervalBase() + (1.0 + Math.random() * 99.0));
            }
        };
    }

    private int remainingMinutes() {
        // Both this and the delay use TimeOffset's corrected time, so the minute count and the
        // minute boundary come from the same clock.
        return TimeUtils.minutesBetween(countdownUntil, TimeOffset.getDefault().getCorrectedTime());
    }

    private long updateIntervalBase() {
        return TimeUtils.millisUntilNextMinute(TimeOffset.getDefault().getCorrectedTime());
    }

    public void setMinutes(int minutes) {
        // An unchanged value returns early, so an update within the same minute does not redraw.
        if (this.minutes != minutes) {
            this.minutes = minutes;

            // Above 60, the text and angle keep their last values, since onDraw then shows only
            // the bitmap.
            if (this.minutes <= 60) {
                updateSweepAngle();

                text = Integer.toString(minutes);
                layoutText(text);
            } else {
                // Decoded again each time minutes changes to a different value above 60.
                sixtyPlusBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.clock_sixty_plus);
            }

            invalidate();
        }
    }

    private void layoutText(String text) {
        // Reset text canvas properties
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        textBounds.setEmpty();

        // The bounds span the measured advance width and ascent (negative) to descent; subtracting
        // top lowers the baseline by the ascent. E.g. arc height 52, text height 14, ascent −11,
        // offset 6: textY = 19+6+11 = 36.
        textBounds.right = textPaint.measureText(text, 0, text.length());
        textBounds.top = fontMetrics.ascent;
        textBounds.bottom = fontMetrics.descent;

        // Calculate text center
        textX = 0.5f * (float) (getWidth() - textBounds.width());
        textY = 0.5f * (arcBounds.height() - textBounds.height()) + topOffset - textBounds.top;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop the updater runnable
        removeCallbacks(updaterRunnable);
        // Nothing restarts the countdown on reattach; only a new setCountdownUntil call starts it
        // again.
        updaterRunnable = null;

        super.onDetachedFromWindow();
    }

}
