// Stand-in for Braintree v2's BraintreeErrorListener (not served).
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener extends BraintreeListener {

    void onError(Exception error);
}
