package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * As the anti-alias flag is set at a high level here, it is also inherited by all
 * descendants of this view, giving all elements smooth edges.
 */
public class AntiAliasFrameLayout extends FrameLayout {

    /**
     * The first flag set is cleared and the second is set, so with both ANTI_ALIAS_FLAG every
     * paint drawn through this filter ends up anti-aliased.
     */
    public static final PaintFlagsDrawFilter antiAliasFilter = new PaintFlagsDrawFilter(
        Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);

    public AntiAliasFrameLayout(Context context) {
        super(context);
        // ViewGroups skip their own drawing by default; clearing that flag keeps this layout in
        // the normal draw path.
        setWillNotDraw(false);
    }

    public AntiAliasFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AntiAliasFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Set before the children draw, so they all draw on a canvas that has the filter.
        canvas.setDrawFilter(antiAliasFilter);
        super.dispatchDraw(canvas);
    }

}
