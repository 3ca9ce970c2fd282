/*
 * Saves the login credentials carried in a session cookie, on a background thread. storeCookie
 * undoes the %22 and %2C escapes, parses the text as JSON into a JsonCookie with Gson, and writes
 * the customer's access token, refresh token and id to preferences when any stored value is
 * missing or differs. handleResult then posts OtrlCookieStoredEvent only if preferences changed,
 * so an unchanged cookie produces no event.
 */
package com.fentarix.rail.android.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.OtrlCookieStoredEvent;
import com.fentarix.rail.android.io.model.otrl.JsonCookie;
import com.google.gson.GsonBuilder;

public final class StoreCookieTask extends AsyncTask<Void, Void, Boolean> {

    private final String cookieString;

    public StoreCookieTask(final String cookieString) {
        this.cookieString = cookieString;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        handleResult(result);
    }

    public boolean storeCookie() {

        // Null, empty, or a pair of single quotes is refused before any parsing.
        if (TextUtils.isEmpty(cookieString) || "''".equals(cookieString)) {
            throw new IllegalArgumentException("You must supply a valid session cookie in the constructor.:"  + cookieString);
        }

        // Only these two escapes are undone, so %22id%22%2C becomes "id",; any other percent
        // escape stays as it is.
        final String decodedCookie = cookieString.replace("%22", "\"")
                .replace("%2C", ",").trim();
        final JsonCookie cookieObject = new GsonBuilder()
                .create().fromJson(decodedCookie, JsonCookie.class);

        final PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();
        boolean storedRequired = false;
        // A difference in any one value rewrites all three together. The id is compared as the
        // decimal text that is stored.
        if (prefsHelper.getAccessToken() == null || prefsHelper.getRefreshToken() == null ||
                prefsHelper.getUserId() == null || !prefsHelper.getAccessToken()
                .equals(cookieObject.getCustomer().getAccessToken()) ||
                !prefsHelper.getRefreshToken()
                        .equals(cookieObject.getCustomer().getRefreshToken()) ||
                !prefsHelper.getUserId()
                        .equals(String.valueOf(cookieObject.getCustomer().getId()))) {
            prefsHelper.setAccessToken(cookieObject.getCustomer().getAccessToken());
            prefsHelper.setRefreshToken(cookieObject.getCustomer().getRefreshToken());
            prefsHelper.setUserId(Integer.toString(cookieObject.getCustomer().getId()));
            storedRequired = true;
        }
        return storedRequired;
    }

    protected Boolean doWork(final Void... params) {
        return storeCookie();
    }

    protected void handleResult(final Boolean prefsChanged) {
        super.onPostExecute(prefsChanged);
        if (prefsChanged) {
            BusProvider.getInstance().getBus().post(new OtrlCookieStoredEvent());
        }
    }
}
