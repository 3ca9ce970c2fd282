/*
 * Holds one email address, one phone number and one web URL. It is Serializable so it can travel
 * in fragment arguments and saved state, and getValue picks a field by contact type.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import java.io.Serializable;

public class ContactUsValues implements Serializable {

    private String emailAddress;
    private String phoneNumber;
    private String webUrl;

    public ContactUsValues(String emailAddress, String phoneNumber, String webUrl) {
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
        this.webUrl = webUrl;
    }

    public String getValue(ContactUsType type) {
        switch (type) {
            case EMAIL:
                return emailAddress;

            case PHONE:
                return phoneNumber;

            case WEB:
                return webUrl;
        }

        // Reached only for a ContactUsType constant without a case above; a null type throws
        // NullPointerException at the switch instead.
        throw new IllegalArgumentException("Unsupported type: " + type);
    }
}
