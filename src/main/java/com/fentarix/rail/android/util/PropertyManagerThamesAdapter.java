/*
 * Extends PropertyManager for one app flavour. It reads a second set of keys from the same loaded
 * gag.properties and overrides the base getters for two operators' names, websites, contact emails
 * and phone numbers. Its nested Key is a separate enum from PropertyManager.Key, so the simple
 * name Key inside this class refers to the one declared here.
 */
package com.fentarix.rail.android.util;

import android.content.Context;

public class PropertyManagerThamesAdapter extends PropertyManager {
    enum Key {
        TOC_THAMES("toc_thames"),
        TOC_NORTHERN("toc_northern"),
        TOC_THAMES_WEBSITE("toc_thames_website"),
        TOC_NORTHERN_WEBSITE("toc_northern_website"),
        CONTACT_EMAIL_THAMES("contact_email_thames"),
        CONTACT_EMAIL_NORTHERN("contact_email_northern"),
        CONTACT_PHONE_THAMES("contact_phone_thames"),
        CONTACT_PHONE_NORTHERN("contact_phone_northern");

        String key;

        Key(String key) {
            this.key = key;
        }
    }

    public PropertyManagerThamesAdapter(Context context) {
        super(context);
    }

    @Override
    public String getThamesTocName() {
        // Both name getters read through Hashtable.get with a cast, where the other getters use
        // getProperty; in every case a missing key returns null.
        return (String) properties.get(Key.TOC_THAMES.key);
    }

    @Override
    public String getNorthernTocName() {
        return (String) properties.get(Key.TOC_NORTHERN.key);
    }

    @Override
    public String getThamesWebsiteUrl() {
        return properties.getProperty(Key.TOC_THAMES_WEBSITE.key);
    }

    @Override
    public String getNorthernWebsiteUrl() {
        return properties.getProperty(Key.TOC_NORTHERN_WEBSITE.key);
    }

    @Override
    public String getThamesContactEmail() {
        return properties.getProperty(Key.CONTACT_EMAIL_THAMES.key);
    }

    @Override
    public String getNorthernContactEmail() {
        return properties.getProperty(Key.CONTACT_EMAIL_NORTHERN.key);
    }

    @Override
    public String getThamesContactPhone() {
        return properties.getProperty(Key.CONTACT_PHONE_THAMES.key);
    }

    @Override
    public String getNorthernContactPhone() {
        return properties.getProperty(Key.CONTACT_PHONE_NORTHERN.key);
    }
}
