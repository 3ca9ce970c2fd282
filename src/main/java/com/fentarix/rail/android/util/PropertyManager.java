/*
 * Loads gag.properties from the app assets once, in the constructor. It then serves typed getters
 * for operator identity, web and contact links, polling intervals, tracking ids, notification
 * alarm times and the station-list refresh interval. Key holds the property names. Every getter
 * reads the shared properties field, which subclasses also read for keys of their own. String
 * getters return null for a missing key unless they pass a default, and numeric getters parse the
 * stored text.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class PropertyManager {
    /**
     * Protected so that subclasses can read further keys from the same loaded file. It stays empty
     * if the asset could not be read.
     */
    protected Properties properties;

    public PropertyManager(Context context) {
        properties = new Properties();
        AssetManager am = context.getAssets();
        InputStream in = null;
        try {
            in = am.open("gag.properties");
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable asset only prints a stack trace and leaves properties empty.
            // Later getters then return null or their default, or they throw while parsing.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Each constant carries the exact property name in gag.properties that its getter looks up.
     */
    public enum Key {
        TOC("toc"),

        TOC_ID("tocid"),
        WEB_TIS("web_tis"),
        WEB_TIS_CAMPAIGN_CODE("web_tis_cc"),
        TOC_WEBSITE("toc_website"),
        TOC_TERMS_WEBSITE("toc_terms_website"),
        TOC_TRAINLOADING_WEBSITE("toc_trainloading_website"),
        CONTACT_EMAIL("contact_email"),
        CONTACT_WEB("contact_web"),
        CONTACT_PHONE("contact_phone"),
        APP_FEEDBACK_EMAIL("app_feedback_email"),
        CAR_PARK_WEB("car_park_web"),
        ALBUM_NAME("album_name"),
        DELAY_LINK("delay_link"),
        DELAY_EMAIL_ADDRESS("delay_email"),
        DELAY_EXTRAS("delay_extras"),
        TWITTER_LIST_URL("twitter_list_url"),
        CALLING_POINT_POLLING_FREQUENCY("calling_point_polling_frequency"),
        COMMON_JOURNEY_POLLING_FREQUENCY("common_journey_polling_frequency"),
        TFL_POLLING_FREQUENCY("tfl_polling_frequency"),
        RAINBOW_POLLING_FREQUENCY("rainbow_polling_frequency"),
        WIDGET_POLLING_FIRST_UPDATE_DELAY("widget_first_update_delay"),
        DEV_TRACKED_ID("dev_tracker_id"),
        PROD_TRACKED_ID("prod_tracker_id"),
        IMAGINET_TOP_BANNER_ENDPOINT("top_banner_url"),
        RAINBOW_BOARD_TOC_OPERATOR("rainbow_board_toc_operator"),
        AM_NOTIFICATION_ALARM_HOUR("am_notification_alarm_hour"),
        AM_NOTIFICATION_ALARM_MINUTE("am_notification_alarm_minute"),
        PM_NOTIFICATION_ALARM_HOUR("pm_notification_alarm_hour"),
        PM_NOTIFICATION_ALARM_MINUTE("pm_notification_alarm_minute"),
        NOTIFICATION_ALARM_HOUR("notification_alarm_hour"),
        STATION_LIST_UPDATE_INTERVAL("station_list_update_interval"),
        ASSERTIS_TEST_ENDPOINT("assertis_test_endpoint"),
        ASSERTIS_PRODUCTION_ENDPOINT("assertis_production_endpoint");

        String key;

        Key(String key) {
            this.key = key;
        }
    }

    public String getTocName() {
        return (String) properties.get(Key.TOC.key);
    }

    /**
     * Returns exactly what getTocName returns.
     */
    public String getOperatorName() {
        return getTocName();
    }

    /**
     * Returns the tocid value, not the toc name that getTocName reads.
     */
    public String getValue() {
        return properties.getProperty(Key.TOC_ID.key);
    }

    public String getWebsiteUrl() {
        return properties.getProperty(Key.TOC_WEBSITE.key);
    }

    public String getTermsAndConditionsUrl() {
        return properties.getProperty(Key.TOC_TERMS_WEBSITE.key);
    }

    public String getTrainLoadingUrl() {
        return properties.getProperty(Key.TOC_TRAINLOADING_WEBSITE.key);
    }

    public String getContactEmail() {
        return properties.getProperty(Key.CONTACT_EMAIL.key);
    }

    public String getContactWebUrl() {
        return properties.getProperty(Key.CONTACT_WEB.key);
    }

    public String getContactPhone() {
        return properties.getProperty(Key.CONTACT_PHONE.key);
    }

    public String getFeedbackEmail() {
        return properties.getProperty(Key.APP_FEEDBACK_EMAIL.key);
    }

    public String getPhotoFolderName() {
        return properties.getProperty(Key.ALBUM_NAME.key);
    }

    public String getDelayRepayEmail() {
        return properties.getProperty(Key.DELAY_EMAIL_ADDRESS.key);
    }

    /**
     * Defaults to an empty string rather than null when the key is missing.
     */
    public String getDelayExtras() {
        return properties.getProperty(Key.DELAY_EXTRAS.key, "");
    }

    //Default polling intervals set to 0
    public long getCallingPointsRefreshInterval() {
        // Only a missing key yields 0. A present but blank or non-numeric value makes
        // Long.parseLong throw NumberFormatException, and the same holds for the interval getters
        // below.
        return Long.parseLong(properties.getProperty(Key.CALLING_POINT_POLLING_FREQUENCY.key, "0"));
    }

    public long getTflRefreshInterval() {
        return Long.parseLong(properties.getProperty(Key.TFL_POLLING_FREQUENCY.key, "0"));
    }

    public long getRainbowUpdateInterval() {
        return Long.parseLong(properties.getProperty(Key.RAINBOW_POLLING_FREQUENCY.key, "0"));
    }

    public long getRefreshInterval() {
        return Long.parseLong(properties.getProperty(Key.COMMON_JOURNEY_POLLING_FREQUENCY.key, "0"));
    }

    public long getWidgetPollingFirstUpdateDelay() {
        return Long.parseLong(properties.getProperty(Key.WIDGET_POLLING_FIRST_UPDATE_DELAY.key, "0"));
    }

    /**
     * Both initial-delay getters reuse the widget first-update delay, so a single key drives all
     * three values.
     */
    public long getRainbowInitialDelay() {
        return getWidgetPollingFirstUpdateDelay();
    }

    public long getTflInitialDelay() {
        return getWidgetPollingFirstUpdateDelay();
    }

    /**
     * getRcTrackingId reads the dev tracker key and getTrackingId reads the prod tracker key; both
     * default to an empty string.
     */
    public String getRcTrackingId() {
        return properties.getProperty(Key.DEV_TRACKED_ID.key, "");
    }

    public String getTrackingId() {
        return properties.getProperty(Key.PROD_TRACKED_ID.key, "");
    }

    /**
     * The four alarm getters have no default. A missing key passes null to Integer.parseInt, which
     * throws NumberFormatException.
     */
    public int getAmNotificationAlarmHour() {
        return Integer.parseInt(properties.getProperty(Key.AM_NOTIFICATION_ALARM_HOUR.key));
    }

    public int getAmNotificationAlarmMinute() {
        return Integer.parseInt(properties.getProperty(Key.AM_NOTIFICATION_ALARM_MINUTE.key));
    }

    public int getPmNotificationAlarmHour() {
        return Integer.parseInt(properties.getProperty(Key.PM_NOTIFICATION_ALARM_HOUR.key));
    }

    public int getPmNotificationAlarmMinute() {
        return Integer.parseInt(properties.getProperty(Key.PM_NOTIFICATION_ALARM_MINUTE.key));
    }

    public String getRainbowboardId() {
        return properties.getProperty(Key.RAINBOW_BOARD_TOC_OPERATOR.key, "");
    }

    public String getThamesContactEmail() {
        throw new RuntimeException("Stub!");
    }

    public String getNorthernContactEmail() {
        throw new RuntimeException("Stub!");
    }

    public String getThamesWebsiteUrl() {
        throw new RuntimeException("Stub!");
    }

    public String getNorthernWebsiteUrl() {
        throw new RuntimeException("Stub!");
    }

    public String getThamesContactPhone() {
        throw new RuntimeException("Stub!");
    }

    public String getNorthernContactPhone() {
        throw new RuntimeException("Stub!");
    }

    public String getThamesTocName() {
        throw new RuntimeException("Stub!");
    }

    public String getNorthernTocName() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The operator names double as the operator codes of the two preferred-operator switches.
     */
    public String getThamesOperatorName() {
        return getThamesTocName();
    }

    public String getNorthernOperatorName() {
        return getNorthernTocName();
    }

    /**
     * getFirstTocCode and getSecondTocCode return the same values as the two operator-name getters
     * above.
     */
    public String getFirstTocCode() {
        return getThamesTocName();
    }

    public String getSecondTocCode() {
        return getNorthernTocName();
    }

    /**
     * Defaults to 14 when the key is missing. A present non-numeric value throws
     * NumberFormatException.
     */
    public int getStationUpdateIntervalDays() {
        return Integer.parseInt(properties.getProperty(Key.STATION_LIST_UPDATE_INTERVAL.key, "14"));
    }
}
