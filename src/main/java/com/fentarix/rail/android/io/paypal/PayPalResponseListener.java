/*
 * Relays the outcome of a PayPal flow run through a Braintree fragment to a page in a WebView.
 * When a nonce is created it collects device data and calls the page's JavaScript function named
 * by callbackName; errors and cancellations go only to QLog and never reach the page.
 */
package com.fentarix.rail.android.io.paypal;

import android.webkit.WebView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.fentarix.rail.android.util.QLog;

public class PayPalResponseListener implements BraintreeCancelListener,  BraintreeErrorListener, PaymentMethodNonceCreatedListener {

    private BraintreeFragment braintreeFragment;

    private WebView webView;

    private String callbackName;

    public PayPalResponseListener(BraintreeFragment fragment, WebView webView, String callbackName) {
        braintreeFragment = fragment;
        this.webView = webView;
        this.callbackName = callbackName;
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {

        String deviceData = DataCollector.collectDeviceData(braintreeFragment);
        // The nonce is quoted as a JSON string but deviceData is inserted unquoted, so it must
        // already be JSON text, giving e.g. {"nonce": "n", "deviceData": {...} }.
        String payload = "{\"nonce\": \"" + paymentMethodNonce.getNonce() + "\", \"deviceData\": "
                + deviceData + " }";

        // null goes as the first argument and the payload as the second, so the call reads
        // OTRL.payments.<callbackName>(null, {...}).
        String jsCode = "OTRL.payments." + callbackName + "(null, " + payload + ")";
        // The payload carries the payment nonce, so only the callback is logged
        QLog.logInfo("Injecting JS: OTRL.payments." + callbackName);
        webView.loadUrl("javascript:" + jsCode);
    }

    @Override
    public void onError(Exception error) {
        QLog.stackTraceToString(error);
    }

    @Override
    public void onCancel(int requestCode) {
        QLog.logInfo("User cancelled paypal: " + requestCode);
    }
}
