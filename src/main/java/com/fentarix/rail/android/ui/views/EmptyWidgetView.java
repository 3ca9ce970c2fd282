/*
 * TextView that paints an add icon just to the left of its text, with the icon's position computed
 * from the text width and view size.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.londonmidland.ontrack.R;

public class EmptyWidgetView extends TextView {

    private TextPaint textPaint;
    private Paint iconPaint;
    private Bitmap icon;

    private float iconX;
    private float iconY;
    private float iconPadding;

    public EmptyWidgetView(Context context) {
        super(context);

        init();
    }

    public EmptyWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public EmptyWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // A separate paint sized like the TextView, used only to measure the text for placing the
        // icon.
        textPaint.setTextSize(getTextSize());

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icn_dashboard_add);
        iconPadding = getResources().getDimension(R.dimen.empty_widget_drawable_right_padding);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        CharSequence text = getText();
        float textWidth = textPaint.measureText(text, 0, text.length());
        // This placement assumes the text is horizontally centred. Example: width 400, text 200,
        // icon 40 and padding 10 give x = 100 - 40 - 10 = 50. Positions are recomputed only when
        // the size changes.
        iconX = ((w - textWidth) / 2) - icon.getWidth() - iconPadding;
        // Centres the icon vertically. h and the icon height are ints, so an odd difference
        // truncates, for example (101 - 40) / 2 = 30.
        iconY = (h - icon.getHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the text, so the icon sits on top of it.
        canvas.drawBitmap(icon, iconX, iconY, iconPaint);
    }
}
