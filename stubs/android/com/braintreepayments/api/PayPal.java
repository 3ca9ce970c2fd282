// Stand-in for Braintree v2's PayPal (not served): no payment is taken; the request ends as
// cancelled on the fragment.
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {

    /** Braintree's request code for PayPal. */
    public static final int PAYPAL_REQUEST_CODE = 13591;

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        fragment.postCancel(PAYPAL_REQUEST_CODE);
    }
}
