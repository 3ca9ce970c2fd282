// Stand-in for Braintree v2's DataCollector (not served): collects no device data.
package com.braintreepayments.api;

public class DataCollector {

    public static String collectDeviceData(BraintreeFragment fragment) {
        return "{}";
    }
}
