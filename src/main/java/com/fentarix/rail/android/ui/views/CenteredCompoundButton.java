package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A checkable icon: its button drawable is drawn in the middle of the view, in the drawable's
 * checked or unchecked state. Its listener is told of each change with this button.
 */
public class CenteredCompoundButton extends CompoundButton {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CenteredCompoundButton button, boolean isChecked);
    }

    public CenteredCompoundButton(Context context) {
        this(context, null);
    }

    public CenteredCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(CenteredCompoundButton.this, isChecked);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getButtonDrawable();
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            drawable.setBounds(left, top, left + width, top + height);
            drawable.draw(canvas);
        }
    }
}
