/*
 * Text span that draws and measures text in a given Typeface object instead of only a family name.
 * Styles that the old typeface had and the new one lacks are imitated, bold with fake bold text
 * and italic with a skew.
 */
package com.fentarix.rail.android.ui.views;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applying the typeface while measuring too keeps measured widths in step with the drawn
        // text.
        applyTypeface(paint, this.typeface);
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        final Typeface oldTf = paint.getTypeface();
        final int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
        // Style bits the old typeface has and the new one lacks. For example, old BOLD_ITALIC (3)
        // over new BOLD (1) leaves ITALIC (2), so only the skew is added.
        final int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        // Fake italic by skewing the text when the typeface lacks it.
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
