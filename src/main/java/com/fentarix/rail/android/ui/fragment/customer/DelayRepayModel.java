/*
 * Holds a delay repay claim's form data and parcels it field by field so it can be passed between
 * screens. Text fields are public and set directly, while the price and the photo Uri go through
 * setPrice and setPhotoUri. The has* checks combine a needs* flag with a non-empty value. The
 * *Text getters turn the millisecond timestamps and the price into display strings and return null
 * for unset values. The parcel constructor must read in the same order that writeToParcel writes.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The delay repay claim as filled in on the form. Times are millisecond timestamps, 0 when not
 * picked; the price is kept as a number and shown with two decimals.
 */
public class DelayRepayModel implements Parcelable {

    public String title;
    public String firstName;
    public String lastName;
    public String address1;
    public String address2;
    public String town;
    public String county;
    public String postcode;
    public String phoneNumber;
    public String email;
    public String ticketType;
    public String photocardId;
    public String fromStation;
    public String toStation;
    public String reason;
    public String delay;
    /**
     * Any value not above 0 counts as not picked, and its text getter then returns null.
     */
    public long date;
    public long departTime;
    public long arrivalTime;
    /**
     * Boxed so that a missing or unparseable price is null rather than 0.
     */
    private Double price;
    private Uri photoUri;

    public DelayRepayModel() {
    }

    public DelayRepayModel(Parcel parcel) {
        title = parcel.readString();
        firstName = parcel.readString();
        lastName = parcel.readString();
        address1 = parcel.readString();
        address2 = parcel.readString();
        town = parcel.readString();
        county = parcel.readString();
        postcode = parcel.readString();
        phoneNumber = parcel.readString();
        email = parcel.readString();
        ticketType = parcel.readString();
        photocardId = parcel.readString();
        fromStation = parcel.readString();
        toStation = parcel.readString();
        reason = parcel.readString();
        delay = parcel.readString();
        date = parcel.readLong();
        departTime = parcel.readLong();
        arrivalTime = parcel.readLong();
        // readValue pairs with writeValue, which records a null, so an unset price comes back
        // null.
        price = (Double) parcel.readValue(Double.class.getClassLoader());
        // A null photo written by writeParcelable reads back as null.
        photoUri = parcel.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * The form shows or hides this field once, when it is built, so it is always offered; a
     * season ticket is claimed with its photocard.
     */
    public boolean needsPhotocard() {
        return true;
    }

    public boolean needsPhoneNumber() {
        return true;
    }

    public boolean needsArrivalTime() {
        return true;
    }

    public boolean needsReason() {
        return true;
    }

    /**
     * Each has* check comes down to the value test, because every needs* method returns true; for
     * example, phoneNumber "" gives false and "0123" gives true.
     */
    public boolean hasPhone() {
        return needsPhoneNumber() && !TextUtils.isEmpty(phoneNumber);
    }

    public boolean hasPhotocardId() {
        return needsPhotocard() && !TextUtils.isEmpty(photocardId);
    }

    public boolean hasScheduledArrivalTime() {
        // Only a positive timestamp counts, since 0 marks an arrival time that was not picked.
        return needsArrivalTime() && arrivalTime > 0;
    }

    public boolean hasDelayReason() {
        return needsReason() && !TextUtils.isEmpty(reason);
    }

    /**
     * Text that is not a number clears the price.
     */
    public void setPrice(String text) {
        // Null or empty text gives null and "3.5" gives 3.5; "abc" makes Double.valueOf throw, and
        // the catch turns that into null.
        try {
            price = TextUtils.isEmpty(text) ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            price = null;
        }
    }

    public String getPriceText() {
        // The UK locale keeps a dot as the decimal sign; 3.5 becomes "3.50" and 12 becomes
        // "12.00".
        return price == null ? null : String.format(Locale.UK, "%.2f", price);
    }

    public String getDateText() {
        return format("dd/MM/yyyy", date);
    }

    public String getDepartTimeText() {
        return format("HH:mm", departTime);
    }

    public String getArrivalTimeText() {
        return format("HH:mm", arrivalTime);
    }

    private static String format(String pattern, long timestamp) {
        // Builds a new formatter on each call, in the UK locale and the device's default time
        // zone; a timestamp of 0 or below gives null instead of a 1970 date.
        return timestamp > 0 ? new SimpleDateFormat(pattern, Locale.UK).format(new Date(timestamp)) : null;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * Returns the same value as getPhotoUri under a second name.
     */
    public Uri getTicketUri() {
        return photoUri;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddressLine1() {
        return address1;
    }

    public String getAddressLine2() {
        return address2;
    }

    public String getTown() {
        return town;
    }

    public String getCounty() {
        return county;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getPhotocardId() {
        return photocardId;
    }

    /**
     * Unlike the field, this returns the formatted text from getPriceText, or null.
     */
    public String getPrice() {
        return getPriceText();
    }

    public String getOrigin() {
        return fromStation;
    }

    public String getDestination() {
        return toStation;
    }

    /**
     * These three go through format, so each is null while its timestamp is unset.
     */
    public String getDate() {
        return getDateText();
    }

    public String getScheduledDepartureTime() {
        return getDepartTimeText();
    }

    public String getScheduledArrivalTime() {
        return getArrivalTimeText();
    }

    public String getDelayReason() {
        return reason;
    }

    public String getDelay() {
        return delay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(address1);
        parcel.writeString(address2);
        parcel.writeString(town);
        parcel.writeString(county);
        parcel.writeString(postcode);
        parcel.writeString(phoneNumber);
        parcel.writeString(email);
        parcel.writeString(ticketType);
        parcel.writeString(photocardId);
        parcel.writeString(fromStation);
        parcel.writeString(toStation);
        parcel.writeString(reason);
        parcel.writeString(delay);
        parcel.writeLong(date);
        parcel.writeLong(departTime);
        parcel.writeLong(arrivalTime);
        parcel.writeValue(price);
        parcel.writeParcelable(photoUri, flags);
    }

    public static final Creator<DelayRepayModel> CREATOR = new Creator<DelayRepayModel>() {
        @Override
        public DelayRepayModel createFromParcel(Parcel parcel) {
            return new DelayRepayModel(parcel);
        }

        @Override
        public DelayRepayModel[] newArray(int size) {
            return new DelayRepayModel[size];
        }
    };
}
