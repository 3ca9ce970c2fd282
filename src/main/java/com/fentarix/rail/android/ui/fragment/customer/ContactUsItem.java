/*
 * Lists the contact options on the contact screen, each pairing a label string resource with the
 * contact type that decides what a tap does; the list shows them in declaration order.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import com.londonmidland.ontrack.R;

public enum ContactUsItem {

    EMAIL_US(R.string.customer_serv_contact_us_email, ContactUsType.EMAIL),
    PHONE_US(R.string.customer_serv_contact_us_phone, ContactUsType.PHONE);

    public final int labelResId;
    public final ContactUsType type;

    ContactUsItem(int labelResId, ContactUsType type) {
        this.labelResId = labelResId;
        this.type = type;
    }
}
