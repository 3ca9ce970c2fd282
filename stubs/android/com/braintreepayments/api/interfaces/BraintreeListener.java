// Stand-in for Braintree v2's BraintreeListener (not served): the common type of the result listeners.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
