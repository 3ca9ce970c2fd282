/*
 * Draws a circular loader: a disc whose outer band fills clockwise from twelve o'clock, with a
 * centred train icon that switches from a semi-transparent to a white image once the band is full.
 * start() or restart() schedule a repeating task on a background executor. The task advances
 * sweepAngle every frameInterval milliseconds and posts invalidate() to the main thread, where
 * onDraw paints the current angle. The instance lock guards the executor, the animating flag and
 * the sweep reset, which the caller and the ticking task share. When the angle reaches 360 the
 * task clamps it, shuts the executor down and posts onComplete to the registered ProgressListener
 * on the main thread.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.londonmidland.ontrack.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrainIconProgressView extends View {

    private Paint trackPaint;
    private Paint sweepPaint;
    private Paint primaryPaint;
    private Paint hue1Paint;
    private Paint whitePaint;

    private ScheduledThreadPoolExecutor executor;
    private ScheduledFuture<?> sweepFuture;
    private Handler handler = new Handler(Looper.getMainLooper());

    private RectF outerRect;
    private RectF innerRect;
    private RectF innermostRect;

    private Bitmap semiTransparentBitmap;
    private Bitmap trainBitmap;

    /**
     * Tick period in milliseconds. The integer division 20000 / 16 gives 1250 ticks, so the
     * starting angleStep is 360 / 1250 = 0.288 degrees, and an unaccelerated sweep takes about
     * 1250 × 16 ms = 20 s.
     */
    private int frameInterval = 16;
    private float angleStep = (360f / (20000/ frameInterval));
    /**
     * -90 degrees puts the arc start at the top of the circle, because Canvas angles run clockwise
     * from three o'clock.
     */
    private float startAngle = -90f;
    /**
     * Begins at 360, so a view that was never started draws as already complete.
     */
    private float sweepAngle = 360f;
    /**
     * Ring thickness in pixels; onSizeChanged uses it twice to inset innerRect and innermostRect.
     */
    private float fillWidth;
    /**
     * Added to angleStep on every tick while animating is true. angleStep is reset only by
     * start(), so the sweep keeps speeding up across restarts.
     */
    private float acceleration = 0.5f;

    private float bitmapLeft, bitmapTop;
    /**
     * The tick task reads this to decide whether to add acceleration. Only restart() sets it true
     * and stopAnimation() clears it; start() leaves it unchanged.
     */
    private boolean animating;

    public TrainIconProgressView(Context context) {
        super(context);
        initResources();
    }

    public TrainIconProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TrainIconProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(getResources().getColor(R.color.white_twenty_alpha));

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setColor(getResources().getColor(R.color.gag_secondary));
        startAngle = -90;
        fillWidth = getResources().getDimension(R.dimen.train_loader_fill_color_width);

        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setColor(getResources().getColor(R.color.gag_primary));

        hue1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hue1Paint.setColor(getResources().getColor(R.color.gag_hue1));

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(getResources().getColor(android.R.color.white));

        semiTransparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.train_semi_transparent);
        trainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.train_white);
    }

    /**
     * Begins a fresh sweep from 0 degrees at the base 20-second speed.
     */
    public void start() {
        startSweep(true);
    }

    /**
     * Creates the executor lazily, since stopAnimation() discards it. When fromStart is true it
     * resets both the angle and the step; otherwise the sweep continues from the current angle and
     * step. The task runs with no initial delay, then once per frameInterval.
     */
    private synchronized void startSweep(boolean fromStart) {
        if (executor == null) {
            // DiscardPolicy makes the executor drop tasks submitted after shutdown silently
            // instead of throwing RejectedExecutionException.
            executor = new ScheduledThreadPoolExecutor(2, new ThreadPoolExecutor.DiscardPolicy());
        }
        if (fromStart) {
            sweepAngle = 0;
            angleStep = (360f / (20000/ frameInterval));
        }

        sweepFuture = executor.scheduleAtFixedRate(new ComputeSweepAngleRunnable(), 0, frameInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops any running sweep and resumes from the current angle with acceleration on, so each
     * tick adds 0.5 to angleStep; after 10 ticks the step has grown from 0.288 to 5.288 degrees
     * per tick.
     */
    public synchronized void restart() {
        stopAnimation();
        animating = true;
        startSweep(false);
    }

    /**
     * Does nothing unless a sweep has been scheduled and the executor is still alive. Otherwise it
     * cancels the task with interruption, shuts the executor down and clears it, so the next
     * startSweep builds a new one.
     */
    public synchronized void stopAnimation() {
        if (sweepFuture != null && executor != null) {
            sweepFuture.cancel(true);
            executor.shutdownNow();
            executor = null;
            animating = false;
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    /**
     * Rebuilds three concentric bounds: the full view, then two insets of fillWidth each. For a
     * 200×200 view with fillWidth 10 they span 0–200, 10–190 and 20–180.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerRect = new RectF();
        outerRect.left = 0;
        outerRect.top = 0;
        outerRect.right = w;
        outerRect.bottom = h;

        innerRect = new RectF();
        innerRect.left = outerRect.left + fillWidth;
        innerRect.top = outerRect.top + fillWidth;
        innerRect.right = outerRect.right - fillWidth;
        innerRect.bottom = outerRect.bottom - fillWidth;

        innermostRect = new RectF();
        innermostRect.left = innerRect.left + fillWidth;
        innermostRect.top = innerRect.top + fillWidth;
        innermostRect.right = innerRect.right - fillWidth;
        innermostRect.bottom = innerRect.bottom - fillWidth;

        // Centre the train icon in the view
        bitmapLeft = (w - semiTransparentBitmap.getWidth()) / 2;
        // These offsets are computed in int before being stored as float, so an odd gap rounds
        // down: w = 101 with a 40-pixel bitmap gives bitmapLeft = 30.
        bitmapTop = (h - semiTransparentBitmap.getHeight()) / 2;
    }

    /**
     * Paints back to front: a primary disc with the translucent track over it, then the swept
     * wedge. An inner disc then covers all but the outer fillWidth band, so the wedge shows as a
     * ring.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(outerRect, startAngle, 360, true, primaryPaint);
        canvas.drawArc(outerRect, startAngle, 360, true, trackPaint);
        canvas.drawArc(outerRect, startAngle, sweepAngle, true, sweepPaint);

        // Once complete, a white band of fillWidth goes inside the filled ring, a primary disc
        // inside that, and the white train on top. Before then, the inner disc is primary tinted
        // with hue1 under the semi-transparent train.
        if (sweepAngle >= 360) {
            canvas.drawArc(innerRect, startAngle, 360, true, whitePaint);
            canvas.drawArc(innermostRect, startAngle, 360, true, primaryPaint);
            canvas.drawBitmap(trainBitmap, bitmapLeft, bitmapTop, null);
        } else {
            canvas.drawArc(innerRect, startAngle, 360, true, primaryPaint);
            canvas.drawArc(innerRect, startAngle, 360, true, hue1Paint);
            canvas.drawBitmap(semiTransparentBitmap, bitmapLeft, bitmapTop, null);
        }
    }

    /**
     * Runs on an executor thread; view invalidation has to happen on the main thread, hence the
     * posts to handler.
     */
    public final class ComputeSweepAngleRunnable implements Runnable {

        @Override
        public void run() {
            if (sweepAngle < 360) {
                if (animating) {
                    angleStep += acceleration;
                }
                // The angle can pass 360 on its last step, e.g. 359.9 + 0.288 = 360.188; the next
                // tick takes the else branch and clamps it.
                sweepAngle += angleStep;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            } else {
                // Under the view's lock, the executor null check lets only the first tick that
                // sees a full angle stop the sweep and notify. A tick still running after
                // stopAnimation() finds executor null and does nothing.
                synchronized (TrainIconProgressView.this) {
                    if (executor != null) {
                        sweepAngle = 360;
                        stopAnimation();
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onComplete();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private ProgressListener listener;

    /**
     * Callback posted to the main thread once a sweep reaches 360 degrees.
     */
    public interface ProgressListener {

        public void onComplete();
    }
}
