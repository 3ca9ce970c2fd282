/*
 * Reads and writes app settings in one private SharedPreferences file: prompt flags, station and
 * rainbow update times, widget visibility and order, auth tokens, user id and the ticket wallet
 * filter. Every setter writes through one shared Editor, and commit() applies it asynchronously.
 * Some setters only stage a value and rely on a later commit, which the batch methods
 * setWidgetsVisibility and setWidgetPositions supply. Widget position keys come from string
 * resources resolved through GAGApplication's static instance. Several getters are aliases for
 * others.
 */
package com.fentarix.rail.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.londonmidland.ontrack.R;

import java.util.Date;

public class PrefsHelper {

    protected final SharedPreferences prefs;

    /**
     * Created once and shared by all setters, so values staged by one method are written by
     * whichever commit() runs next.
     */
    protected final SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        // Uses a fixed private file, not the default preferences that GAGApplication uses for the
        // time offset.
        this.prefs = context.getSharedPreferences("gag_shared_preferences", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /* ===== Leaving app warning ================================================================ */
    public final boolean isLeavingAppPromptDisabled() {
        // Returns false until setLeavingAppPromptDisabled stores a value.
        return prefs.getBoolean("has_disabled_leaving_app_prompt", false);
    }

    public final long getStationDatabaseLastUpdated() {
        // 0 means no update has been recorded.
        return prefs.getLong("station_database_last_updated", 0);
    }

    public final void setLeavingAppPromptDisabled(boolean isLeavingAppPromptDisabled) {
        editor.putBoolean("has_disabled_leaving_app_prompt", isLeavingAppPromptDisabled);
        commit();
    }

    public final void setStationDatabaseLastUpdated(long value) {
        editor.putLong("station_database_last_updated", value);
        commit();
    }

    public final long getLastStationUpdateTime() {
        return getStationDatabaseLastUpdated();
    }

    /**
     * Alias that writes the same key as setStationDatabaseLastUpdated.
     */
    public final void setLastSync(long value) {
        setStationDatabaseLastUpdated(value);
    }

    /* ===== Play Services reminder =============================================================== */
    public final void setAskedAboutPlayServices(boolean isPlayServicesReminderDisabled) {
        editor.putBoolean("has_disabled_play_services_reminder", isPlayServicesReminderDisabled);
        commit();
    }

    public final boolean wasAskedAboutPlayServices() {
        // Reads the key that setAskedAboutPlayServices writes, and returns false until it is set.
        return prefs.getBoolean("has_disabled_play_services_reminder", false);
    }

    public final boolean isWelcomeScreenFinished() {
        return prefs.getBoolean("finished_welcome_screen", false);
    }

    public final void setWelcomeScreenFinished(boolean isScreenFinished) {
        editor.putBoolean("finished_welcome_screen", isScreenFinished);
        commit();
    }
    public final void setWidgetsVisibility(boolean isCommonJourneys,
                                           boolean isSavedStations,
                                           boolean isTfl,
                                           boolean isRainbow,
                                           boolean isTwitter) {
        // setTflWidgetShown applies on its own, so the first three values are written there, and
        // the final commit writes the remaining two.
        setCommonJourneysWidgetShown(isCommonJourneys);
        setSavedStationsWidgetShown(isSavedStations);
        setTflWidgetShown(isTfl);
        setRainbowWidgetShown(isRainbow);
        setTwitterWidgetShown(isTwitter);
        commit();
    }

    /**
     * Stages the value without committing, so a later commit() or batch setter has to follow.
     */
    public final void setCommonJourneysWidgetShown(boolean isShown) {
        editor.putBoolean("show_common_journeys_widget", isShown);
    }

    public final void setSavedStationsWidgetShown(boolean isShown) {
        editor.putBoolean("show_saved_stations_widget", isShown);
    }

    public final void setTflWidgetShown(boolean isShown) {
        editor.putBoolean("show_tfl_widget", isShown);
        commit();
    }

    public final void setTwitterWidgetShown(boolean isShown) {
        editor.putBoolean("show_twitter_widget", isShown);
    }

    public final void setRainbowWidgetShown(boolean isShown) {
        editor.putBoolean("show_rainbow_widget", isShown);
    }

    public final boolean isCommonJourneysWidgetShown() {
        // Widgets count as shown until a value has been stored.
        return prefs.getBoolean("show_common_journeys_widget", true);
    }

    public final boolean isSavedStationsWidgetShown() {
        return prefs.getBoolean("show_saved_stations_widget", true);
    }

    public final boolean isTflWidgetShown() {
        return prefs.getBoolean("show_tfl_widget", true);
    }

    public final boolean isTwitterWidgetShown() {
        return prefs.getBoolean("show_twitter_widget", true);
    }

    public boolean isRainbowWidgetShown() {
        return prefs.getBoolean("show_rainbow_widget", true);
    }

    public final long getRainbowLastUpdatedTime() {
        return prefs.getLong("rainbow_last_updated_time", 0);
    }

    public void setRainbowboardLastUpdate(long time) {
        // Negative times are clamped, so -5 is stored as 0, matching the default returned when
        // unset.
        editor.putLong("rainbow_last_updated_time", Math.max(0, time));
        commit();
    }

    protected void commit() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getters see the new value immediately.
        editor.apply();
    }

    public int getCommonJourneysWidgetPosition() {
        // Returns -1 when no position has been stored for the widget.
        return prefs.getInt(getResourceString(R.string.POSITION_COMMON_JOURNEYS_WIDGET), -1);
    }

    public int getSavedStationsWidgetPosition() {
        return prefs.getInt(getResourceString(R.string.POSITION_SAVED_STATIONS_WIDGET), -1);
    }

    public int getTflWidgetPosition() {
        return prefs.getInt(getResourceString(R.string.POSITION_TFL_WIDGET), -1);
    }

    public int getRainbowWidgetPosition() {
        return prefs.getInt(getResourceString(R.string.POSITION_RAINBOW_WIDGET), -1);
    }

    public int getTwitterWidgetPosition() {
        return prefs.getInt(getResourceString(R.string.POSITION_TWITTER_WIDGET), -1);
    }

    public void setCommonJourneysWidgetPosition(int position) {
        // Stages only; setWidgetPositions commits all five together.
        editor.putInt(getResourceString(R.string.POSITION_COMMON_JOURNEYS_WIDGET), position);
    }

    public void setSavedStationsWidgetPosition(int position) {
        editor.putInt(getResourceString(R.string.POSITION_SAVED_STATIONS_WIDGET), position);
    }

    public void setTflWidgetPosition(int position) {
        editor.putInt(getResourceString(R.string.POSITION_TFL_WIDGET), position);
    }

    public void setRainbowWidgetPosition(int position) {
        editor.putInt(getResourceString(R.string.POSITION_RAINBOW_WIDGET), position);
    }

    public void setTwitterWidgetPosition(int position) {
        editor.putInt(getResourceString(R.string.POSITION_TWITTER_WIDGET), position);
    }

    public void setWidgetPositions(int commonJourneysPosition,
                                   int savedStationsPosition,
                                   int tflPosition,
                                   int rainbowPosition,
                                   int twitterPosition) {
        setCommonJourneysWidgetPosition(commonJourneysPosition);
        setSavedStationsWidgetPosition(savedStationsPosition);
        setTflWidgetPosition(tflPosition);
        setRainbowWidgetPosition(rainbowPosition);
        setTwitterWidgetPosition(twitterPosition);

        commit();
    }

    public int getIntByKey(Object resourceKey) {
        // The key must be a String; any other object makes the cast throw ClassCastException.
        return prefs.getInt((String) resourceKey, -1);
    }

    protected String getResourceString(int resource) {
        // Resolves through the application singleton rather than the constructor's context, so the
        // application must already exist.
        return GAGApplication.getInstance().getApplicationContext().getResources().getString(resource);
    }

    public void setAccessToken(String token) {
        // Token and user id access locks on this helper; the other setters do not.
        synchronized (this) {
            editor.putString("otrl_access_token", token);
            commit();
        }
    }

    public String getAccessToken() {
        synchronized (this){
            // Returns null when no token has been stored.
            return prefs.getString("otrl_access_token", null);
        }
    }

    /**
     * Alias for getAccessToken, as is getSessionToken.
     */
    public String getToken() {
        return getAccessToken();
    }

    public String getSessionToken() {
        return getAccessToken();
    }

    public void setRefreshToken(String token) {
        synchronized (this) {
            editor.putString("otrl_refresh_token", token);
            commit();
        }
    }

    public String getRefreshToken() {
        // Locked like the token setters, so a read does not interleave with a write in progress.
        synchronized (this){
            return prefs.getString("otrl_refresh_token", null);
        }
    }

    public void setUserId(String userId) {
        synchronized (this) {
            editor.putString("otrl_user_id", userId);
            commit();
        }
    }

    public String getUserId() {
        synchronized (this){
            return prefs.getString("otrl_user_id", null);
        }
    }

    public String getCustomerId() {
        return getUserId();
    }

    public void setTicketWalletFilterPosition(int walletFilter) {
        editor.putInt("ticket_wallet_filter", walletFilter);
        commit();
    }

    public int getTicketWalletFilterPosition() {
        // Defaults to the first filter position, 0.
        return prefs.getInt("ticket_wallet_filter", 0);
    }

    public int getTicketFilter() {
        return getTicketWalletFilterPosition();
    }

    public void clearLastUpdate(String timeKey) {
        // Stores the current time, not a cleared value, under the filter key name plus timeKey, so
        // timeKey "T" gives "ticket_wallet_filterT".
        editor.putLong("ticket_wallet_filter" + timeKey, new Date().getTime());
        commit();
    }

    public long getLastUpdate(String timeKey) {
        // Reads the time that clearLastUpdate wrote for the same timeKey, or 0 if there is none.
        return prefs.getLong("ticket_wallet_filter" + timeKey, 0);
    }
}
