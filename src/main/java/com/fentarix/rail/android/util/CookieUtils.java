package com.fentarix.rail.android.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

public class CookieUtils {

    /**
     * Retrieves the saved session token set in webView.
     *
     * @return the session token or null if there is none
     */
    public static String getCustomerToken() {
        // Returns null when the web view holds no such cookie for this site.
        return findCookieValue("https://tab.example", "Customer-Token");
    }

    /**
     * Extract the cookie value from the cookie string.
     */
    private static String findCookieValue(String url, String cookieName) {
        String result = null;
        String cookies = CookieManager.getInstance()
                .getCookie(url);
        if (cookies != null) {
            String[] cookieValues = cookies.split(";");
            for (String cookie : cookieValues) {
                // A substring match, so any cookie whose name or value contains cookieName counts,
                // and a later match replaces an earlier one. A part that does not split into
                // exactly two pieces on '=' ends the search and returns the value found so far.
                if (cookie.contains(cookieName)) {
                    String[] cookieNameAndValue = cookie.split("=");
                    if (cookieNameAndValue.length != 2) {
                        return result;
                    }
                    result = cookieNameAndValue[1];
                }
            }
        }
        return result;
    }

    public static boolean hasCustomerToken() {
        String customerToken = CookieUtils.getCustomerToken();
        // Two single quotes are treated as no token, the same as null or empty.
        return !TextUtils.isEmpty(customerToken) && !customerToken.equals("''");
    }

}
