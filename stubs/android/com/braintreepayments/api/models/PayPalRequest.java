// Stand-in for Braintree v2's PayPalRequest (not served): the amount and options of a one-time payment.
package com.braintreepayments.api.models;

public class PayPalRequest {

    private final String amount;
    private String currencyCode;
    private boolean shippingAddressRequired;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PayPalRequest shippingAddressRequired(boolean shippingAddressRequired) {
        this.shippingAddressRequired = shippingAddressRequired;
        return this;
    }
}
