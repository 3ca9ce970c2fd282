/*
 * Picks the contact-us adapter for the running flavour: three flavours share the default adapter,
 * and the Thameslink flavour gets its own.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.support.v4.app.Fragment;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.ui.fragment.customer.adapter.DefaultContactUsAdapter;
import com.fentarix.rail.android.ui.fragment.customer.adapter.ThamesContactUsAdapter;

public class AbstractContactUsAdapterFactory {

    public static ContactUs create (Fragment fragment, Flavour flavour) {
        switch (flavour) {
            case LONDONMIDLAND:
            case SOUTHEASTERN:
            case SOUTHERN:
                return new DefaultContactUsAdapter(fragment);

            case THAMESLINK:
                return new ThamesContactUsAdapter(fragment);
        }

        // Reached for any Flavour constant without a case above; a null flavour instead throws
        // NullPointerException at the switch.
        throw new IllegalArgumentException("Unhandled flavour " + flavour);
    }
}
