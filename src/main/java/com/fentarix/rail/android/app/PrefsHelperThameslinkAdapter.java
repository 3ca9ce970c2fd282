/*
 * PrefsHelper subclass for the Thameslink flavour that adds no behaviour.
 */
package com.fentarix.rail.android.app;

import android.content.Context;

public class PrefsHelperThameslinkAdapter extends PrefsHelper {

    public PrefsHelperThameslinkAdapter(Context context) {
        super(context);
    }

}
