package com.fentarix.rail.android.ui.fragment.customer;

import android.view.ViewGroup;

/**
 * Fills the customer services list with the flavour's items.
 */
public interface ContactUs {
    public void populate(ViewGroup viewGroup);
}
