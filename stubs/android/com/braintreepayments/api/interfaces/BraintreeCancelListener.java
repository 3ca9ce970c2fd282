// Stand-in for Braintree v2's BraintreeCancelListener (not served).
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener extends BraintreeListener {

    void onCancel(int requestCode);
}
