/*
 * The three kinds of customer contact item: email, phone or web.
 */
package com.fentarix.rail.android.ui.fragment.customer;

public enum ContactUsType {
    EMAIL,
    PHONE,
    WEB
}
