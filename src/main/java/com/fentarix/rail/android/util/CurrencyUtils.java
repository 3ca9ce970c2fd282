/*
 * Formats prices as UK currency with one shared formatter, so 3.5f becomes £3.50.
 */
package com.fentarix.rail.android.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyUtils {

    static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.UK);

    public static String formatPrice(float value) {
        return currencyFormat.format(value);
    }

}
