package com.fentarix.rail.android.secure;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Both values are Base64 of "user:password", the form HTTP Basic authentication expects; NO_WRAP
 * keeps the line break out of the header value.
 */
public interface Keys {
    public static final String BASIC_AUTH = new String(Base64.encode(("YOUR_LOGIN_USERNAME:YOUR_LOGIN_PASSWORD").getBytes(), Base64.NO_WRAP), Charset.defaultCharset());
    public static final String RAINBOW_AUTH = BASIC_AUTH;
    public static final String AUTHORIZATION = "Basic " + Base64.encodeToString(("YOUR_AUTH_USERNAME:YOUR_AUTH_PASSWORD").getBytes(), Base64.NO_WRAP);
}
