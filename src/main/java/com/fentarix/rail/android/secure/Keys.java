package com.fentarix.rail.android.secure;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Both values are Base64 of "user:password", the form HTTP Basic authentication expects.
 */
public interface Keys {
    public static final String encodedLoginCredentials = new String(Base64.encode(("YOUR_LOGIN_USERNAME:YOUR_LOGIN_PASSWORD").getBytes(), Base64.DEFAULT), Charset.defaultCharset());
    public static final String basicAuthHeader = "Basic " + Base64.encodeToString(("YOUR_AUTH_USERNAME:YOUR_AUTH_PASSWORD").getBytes(), Base64.DEFAULT);
}
