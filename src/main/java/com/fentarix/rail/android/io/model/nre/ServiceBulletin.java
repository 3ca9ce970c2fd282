/*
 * A notice data object filled through setters and parcelled as three strings followed by three
 * flag bytes. The Parcel constructor must read in the order writeToParcel writes, or the values
 * land in the wrong fields without any error.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service notice attached to a journey: title, text, link and its disruption, alert and cleared
 * flags.
 */
public class ServiceBulletin implements Parcelable {

    /**
     * Android finds this static field by name to rebuild bulletins from a parcel.
     */
    public static final Parcelable.Creator<ServiceBulletin> CREATOR = new Parcelable.Creator<ServiceBulletin>() {
        @Override
        public ServiceBulletin createFromParcel(Parcel in) {
            return new ServiceBulletin(in);
        }

        @Override
        public ServiceBulletin[] newArray(int size) {
            return new ServiceBulletin[size];
        }
    };

    private String title;
    private String description;
    private String url;
    private boolean disruption;
    private boolean alert;
    private boolean cleared;

    /**
     * Every string starts null and every flag false until set.
     */
    public ServiceBulletin() {
    }

    /**
     * Each flag byte is 1 for true; any other value reads back as false.
     */
    private ServiceBulletin(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
        disruption = in.readByte() == 1;
        alert = in.readByte() == 1;
        cleared = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeByte((byte) (disruption ? 1 : 0));
        dest.writeByte((byte) (alert ? 1 : 0));
        dest.writeByte((byte) (cleared ? 1 : 0));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * url and the three flags have setters but no getters in this class; their values go out only
     * through writeToParcel.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setDisruption(boolean disruption) {
        this.disruption = disruption;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }
}
