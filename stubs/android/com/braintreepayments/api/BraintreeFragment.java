// Stand-in for Braintree v2's BraintreeFragment (not served). Billing answers unpaid: every payment
// started on it ends as cancelled, told to its cancel listeners on the main thread.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

public class BraintreeFragment {

    private final List<BraintreeListener> listeners = new ArrayList<>();
    private final List<Integer> pendingCancels = new ArrayList<>();

    private BraintreeFragment() {
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization)
            throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Authorization provided is invalid: " + authorization);
        }
        return new BraintreeFragment();
    }

    public void addListener(BraintreeListener listener) {
        listeners.add(listener);
        deliverCancels();
    }

    /** Ends the payment with this request code as cancelled (the user came back without paying). */
    void postCancel(final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pendingCancels.add(requestCode);
                deliverCancels();
            }
        });
    }

    private void deliverCancels() {
        boolean told = false;
        for (BraintreeListener listener : listeners) {
            if (listener instanceof BraintreeCancelListener) {
                for (Integer requestCode : pendingCancels) {
                    ((BraintreeCancelListener) listener).onCancel(requestCode);
                }
                told = true;
            }
        }
        if (told) {
            pendingCancels.clear();
        }
    }
}
