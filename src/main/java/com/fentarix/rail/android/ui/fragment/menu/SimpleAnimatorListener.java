package com.fentarix.rail.android.ui.fragment.menu;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Reports the end of an animation; a cancelled animation also ends, so cancel itself is ignored.
 */
public abstract class SimpleAnimatorListener implements ViewPropertyAnimatorListener {

    public abstract void onAnimationFinished(View view);

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        onAnimationFinished(view);
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
