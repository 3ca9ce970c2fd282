package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.londonmidland.ontrack.R;

/**
 * The route line of one calling point row with the point's circle on it. The line starts at the
 * origin's circle, runs through intermediate rows and ends at the destination's circle. A boarding
 * or alighting point gets the large circle, any other the small one; a filled circle is solid, an
 * unfilled one a ring. A point with missing information has no circle and a dashed line. The large
 * circle spans the view's width.
 */
public class PathView extends View {

    public enum Type {
        ORIGIN_POINT_FILLED(true, false, false, true),
        ORIGIN_POINT_NOT_FILLED(true, false, false, false),
        ORIGIN_BOARDING_POINT_FILLED(true, false, true, true),
        ORIGIN_BOARDING_POINT_NOT_FILLED(true, false, true, false),
        INTERMEDIATE_POINT_FILLED(false, false, false, true),
        INTERMEDIATE_POINT_NOT_FILLED(false, false, false, false),
        INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_FILLED(false, false, true, true),
        INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED(false, false, true, false),
        DESTINATION_POINT_FILLED(false, true, false, true),
        DESTINATION_POINT_NOT_FILLED(false, true, false, false),
        DESTINATION_ALIGHTING_POINT_FILLED(false, true, true, true),
        DESTINATION_ALIGHTING_POINT_NOT_FILLED(false, true, true, false),
        MISSING_INFORMATION(false, false, false, false);

        final boolean origin;
        final boolean destination;
        final boolean large;
        final boolean filled;

        Type(boolean origin, boolean destination, boolean large, boolean filled) {
            this.origin = origin;
            this.destination = destination;
            this.large = large;
            this.filled = filled;
        }
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Type type = Type.INTERMEDIATE_POINT_NOT_FILLED;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.journey_path);
        float lineWidth = 3 * getResources().getDisplayMetrics().density;

        linePaint.setColor(color);
        linePaint.setStrokeWidth(lineWidth);
        dashPaint.set(linePaint);
        dashPaint.setPathEffect(new DashPathEffect(new float[] {lineWidth * 2, lineWidth * 2}, 0));
        fillPaint.setColor(color);
        holePaint.setColor(Color.WHITE);
    }

    public void setType(Type type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float top = type.origin ? cy : 0;
        float bottom = type.destination ? cy : getHeight();
        canvas.drawLine(cx, top, cx, bottom, type == Type.MISSING_INFORMATION ? dashPaint : linePaint);
        if (type == Type.MISSING_INFORMATION) {
            return;
        }

        float radius = type.large ? cx : cx / 2;
        canvas.drawCircle(cx, cy, radius, fillPaint);
        if (!type.filled) {
            canvas.drawCircle(cx, cy, radius - linePaint.getStrokeWidth(), holePaint);
        }
    }
}
