/*
 * Wraps one string resource id for a customer-service entry; the id cannot change after
 * construction.
 */
package com.fentarix.rail.android.ui.fragment.customer;

public class CustomerServiceItem {

    private int textResId;

    public CustomerServiceItem(int textResId) {
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
