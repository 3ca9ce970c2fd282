/*
 * Maps the JSON result field of a smartcard response onto a Smartcard, which stays null when that
 * field is absent.
 */
package com.fentarix.rail.android.io.retrofit.smartcard;

import com.fentarix.rail.android.io.model.otrl.Smartcard;
import com.google.gson.annotations.SerializedName;

public class SmartcardResponse {
    @SerializedName("result")
    private Smartcard smartcard;

    public Smartcard getSmartcard() {
        return smartcard;
    }
}
