// Stand-in for Braintree v2's PaymentMethodNonce (not served). The stand-in never pays, so none is
// ever created.
package com.braintreepayments.api.models;

public abstract class PaymentMethodNonce {

    public abstract String getNonce();
}
