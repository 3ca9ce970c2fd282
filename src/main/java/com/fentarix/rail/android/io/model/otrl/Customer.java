package com.fentarix.rail.android.io.model.otrl;

/**
 * A customer as the API's customer record and the session cookie give it.
 */
public class Customer {

    private int id;
    private String accessToken;
    private String refreshToken;
    private boolean hasSmartcard;
    private boolean smartcardRegistered;

    public int getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean hasSmartcard() {
        return hasSmartcard;
    }

    public boolean isSmartcardRegistered() {
        return smartcardRegistered;
    }
}
