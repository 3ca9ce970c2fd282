/*
 * Helpers that style and animate Android views. The font helpers take a font path from AssetUtils,
 * load it through TypefaceUtils, and do nothing in the layout editor's edit mode; applyFonts walks
 * a whole view tree recursively. The background helpers use setBackground on API 16 (Jelly Bean)
 * and later, and the deprecated setBackgroundDrawable before that. crossFade pairs the stock fade
 * animations with immediate visibility changes.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.londonmidland.ontrack.R;

/**
 * This utility class contains useful methods related to Android {@link View}
 * objects.
 */
public final class ViewUtils {

    /**
     * Utility method to apply a custom font to a TextView.
     */
    public static void applyFont(TextView textView, AttributeSet attrs) {
        if (!textView.isInEditMode()) {
            // Index 0 is the first attribute of the TextViewWithFont styleable; the array is
            // recycled once the typeface has been set.
            final TypedArray attributeArray = textView.getContext().obtainStyledAttributes(attrs,
                    R.styleable.TextViewWithFont);
            String font = AssetUtils.getFontPath(attributeArray.getString(0));
            textView.setTypeface(TypefaceUtils.loadTypeface(textView.getResources().getAssets(),
                    font));
            attributeArray.recycle();
        }
    }

    /**
     * Sets the background of the given {@link View} to the system
     * "selectable item background" drawable.
     */
    public static void setSelectableBackground(View view) {
        int[] attrs = new int[] {
            android.R.attr.selectableItemBackground
        };
        // The drawable is taken out before recycle, since the typed array must not be read after
        // it goes back to its pool.
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs);
        Drawable backgroundDrawable = typedArray.getDrawable(0);
        typedArray.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(backgroundDrawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(backgroundDrawable);
        }
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Utility method for cross-fading between views.
     */
    public static void crossFade(final View viewToHide, final View viewToShow) {
        // Null views are logged and ignored instead of throwing, which leaves both visibilities
        // unchanged.
        if (viewToHide == null || viewToShow == null) {
            QLog.logError("Attempting to switch visibility of a null view.");
            return;
        }

        Context context = viewToShow.getContext();
        // Both fades get the platform's medium animation duration, so they run in step.
        int shortAnimTime = context.getResources().getInteger(
                android.R.integer.config_mediumAnimTime);

        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOut.setDuration(shortAnimTime);

        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeIn.setDuration(shortAnimTime);

        viewToHide.startAnimation(fadeOut);
        viewToShow.startAnimation(fadeIn);

        // Visibility is set right after the animations start, so the final state does not depend
        // on an animation finishing.
        viewToHide.setVisibility(View.INVISIBLE);
        viewToShow.setVisibility(View.VISIBLE);
    }

    /**
     * Gives every TextView under the view the default font (Roboto Regular), keeping each one's
     * bold/italic style.
     */
    public static void applyFonts(View view) {
        if (view.isInEditMode()) {
            return;
        }
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            // A TextView that has no typeface yet gets the NORMAL style.
            final Typeface current = textView.getTypeface();
            textView.setTypeface(TypefaceUtils.loadTypeface(view.getResources().getAssets(),
                    AssetUtils.getFontPath(null)), current != null ? current.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            // Only containers are recursed into; views that are neither a TextView nor a ViewGroup
            // are left alone.
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFonts(group.getChildAt(i));
            }
        }
    }
}
