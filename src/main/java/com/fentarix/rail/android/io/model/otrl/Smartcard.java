/*
 * Models a smartcard: its identity, dates, status text, availability flags and the list of
 * products loaded on it. It parcels the whole card, including each Product. The Parcel constructor
 * and writeToParcel must keep one field order, with booleans carried as 1 or 0 ints and the
 * products written last as a typed list. getStatusMessage turns the raw status text into a string
 * resource id for display.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.londonmidland.ontrack.R;

import java.util.List;

public class Smartcard implements Parcelable {

    private int reference;
    private String dateIssued;
    private String cardType;
    private String cardStatus;
    private String expiryDate;
    private String isrn;
    private String cardDescription;
    private boolean isCurrentCard;
    private boolean availableForMoreProducts;
    /**
     * This is a plain int with no range check, and nothing in this class interprets its value.
     */
    private int productAvailability;
    private boolean keyGoEnabled;
    /**
     * The list may be null; the typed-list Parcel calls keep a null list as null and an empty list
     * as empty.
     */
    private List<Product> products;

    public Smartcard() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. cardStatus sits between
     * cardType and expiryDate in the Parcel even though its accessors are at the end of the class.
     */
    public Smartcard(Parcel parcel) {
        this.reference = parcel.readInt();
        this.dateIssued = parcel.readString();
        this.cardType = parcel.readString();
        this.cardStatus = parcel.readString();
        this.expiryDate = parcel.readString();
        this.isrn = parcel.readString();
        this.cardDescription = parcel.readString();
        // Each of the three flags reads as true only when its stored int is 1.
        this.isCurrentCard = parcel.readInt() == 1;
        this.availableForMoreProducts = parcel.readInt() == 1;
        this.productAvailability = parcel.readInt();
        this.keyGoEnabled = parcel.readInt() == 1;
        // createTypedArrayList rebuilds each element with Product.CREATOR, so the list must have
        // been written by writeTypedList, which stores no class names.
        this.products = parcel.createTypedArrayList(Product.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(reference);
        parcel.writeString(dateIssued);
        parcel.writeString(cardType);
        parcel.writeString(cardStatus);
        parcel.writeString(expiryDate);
        parcel.writeString(isrn);
        parcel.writeString(cardDescription);
        parcel.writeInt(isCurrentCard ? 1 : 0);
        parcel.writeInt(availableForMoreProducts ? 1 : 0);
        parcel.writeInt(productAvailability);
        parcel.writeInt(keyGoEnabled ? 1 : 0);
        parcel.writeTypedList(products);
    }

    public static final Creator<Smartcard> CREATOR = new Creator<Smartcard>() {
        @Override
        public Smartcard createFromParcel(Parcel parcel) {
            return new Smartcard(parcel);
        }

        @Override
        public Smartcard[] newArray(int size) {
            return new Smartcard[size];
        }
    };

    public int getReference() {
        return reference;
    }

    public void setReference(int reference) {
        this.reference = reference;
    }

    public String getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(String dateIssued) {
        this.dateIssued = dateIssued;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getIsrn() {
        return isrn;
    }

    public void setIsrn(String isrn) {
        this.isrn = isrn;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public boolean isCurrentCard() {
        return isCurrentCard;
    }

    public void setIsCurrentCard(boolean isCurrentCard) {
        this.isCurrentCard = isCurrentCard;
    }

    public boolean isAvailableForMoreProducts() {
        return availableForMoreProducts;
    }

    public void setAvailableForMoreProducts(boolean availableForMoreProducts) {
        this.availableForMoreProducts = availableForMoreProducts;
    }

    public int getProductAvailability() {
        return productAvailability;
    }

    public void setProductAvailability(int productAvailability) {
        this.productAvailability = productAvailability;
    }

    public boolean isKeyGoEnabled() {
        return keyGoEnabled;
    }

    public void setKeyGoEnabled(boolean keyGoEnabled) {
        this.keyGoEnabled = keyGoEnabled;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    /**
     * Returns a string resource id, not text. Matching is exact and case-sensitive: "EXPIRED"
     * gives smartcard_status_expired, while "expired", "ACTIVE" or any other unlisted value falls
     * through to the pending message, as "PENDING" does. A switch on a null String throws
     * NullPointerException, so cardStatus must be set before this is called.
     */
    public int getStatusMessage() {
        int statusMessage;
        switch (cardStatus) {
            case "HOTLISTED":
                statusMessage = R.string.smartcard_status_hotlisted;
                break;
            case "AWAITING COMPLETION":
                statusMessage = R.string.smartcard_status_awaiting_completion;
                break;
            case "EXPIRED":
                statusMessage = R.string.smartcard_status_expired;
                break;
            case "PENDING":
            default:
                statusMessage = R.string.smartcard_status_pending;
                break;
        }

        return statusMessage;
    }
}
