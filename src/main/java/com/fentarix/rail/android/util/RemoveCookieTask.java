/*
 * Clears the WebView session cookies on a background thread. When an access token, a refresh token
 * and a user id are all stored, it also clears those three and resets the ticket wallet filter to
 * position 0. doInBackground runs doWork, and onPostExecute hands the result to handleResult,
 * which posts OtrlCookieRemovedEvent on the bus only when the credentials were cleared.
 */
package com.fentarix.rail.android.util;

import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.OtrlCookieRemovedEvent;

public final class RemoveCookieTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(final Void... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        handleResult(result);
    }

    public boolean clearSessionCookies() {
        final PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();
        boolean result = false;
        // Devices before Lollipop have only removeSessionCookie; the newer call takes a callback,
        // which is passed as null here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeSessionCookie();
        } else {
            CookieManager.getInstance().removeSessionCookies(null);
        }
        // If any one of the three is missing, nothing is cleared, the result stays false and no
        // event is posted.
        if (prefsHelper.getAccessToken() != null &&
                prefsHelper.getUserId() != null &&
                prefsHelper.getRefreshToken() != null) {
            prefsHelper.setUserId(null);
            prefsHelper.setAccessToken(null);
            prefsHelper.setRefreshToken(null);
            prefsHelper.setTicketWalletFilterPosition(0);
            result = true;
        }
        return result;
    }

    protected Boolean doWork(final Void... params) {
        return clearSessionCookies();
    }

    protected void handleResult(final Boolean result) {
        super.onPostExecute(result);
        if (result) {
            BusProvider.getInstance().getBus().post(new OtrlCookieRemovedEvent());
        }
    }
}
