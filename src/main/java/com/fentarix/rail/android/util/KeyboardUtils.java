/*
 * Shows or hides the soft keyboard through the InputMethodManager that the context's system
 * service supplies.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows or hides the soft keyboard for a view. */
public final class KeyboardUtils {

    public static final void hideKeyboard(Context context, View view) {
        // Hides the keyboard for the window the view belongs to, with no flags.
        getInputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static final void showKeyboard(Context context, View view) {
        // Focus comes first, because the keyboard is shown for the view that has focus.
        view.requestFocus();
        getInputMethodManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
