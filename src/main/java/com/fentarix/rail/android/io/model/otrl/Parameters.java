/*
 * Holds one product's ticket details: Gson fills them from JSON, and Android passes them between
 * components as a Parcel. Gson sets each field from its @SerializedName key, or from the Java
 * field name where there is none. The Parcel constructor and writeToParcel move the same
 * twenty-nine String fields in one fixed order. Every value stays a String, so dates, counts,
 * amounts and flags are never parsed or checked here, and callers must convert them. Setters let
 * code build or edit an instance before it is parcelled.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Parameters implements Parcelable {

    /**
     * The JSON key is matched exactly, including case, so a payload spelled "Typ22ValueFlags" or
     * "typ22ValueFlags" leaves this field null.
     */
    @SerializedName("TYP22ValueFlags")
    private String typ22ValueFlags;

    /**
     * This field has no annotation, so under Gson's default naming it is filled only from a key
     * spelled exactly "dateOfLastUsedPass", unlike the capitalised keys around it.
     */
    private String dateOfLastUsedPass;

    @SerializedName("DestinationName")
    private String destinationName;

    @SerializedName("IssuingLocationName")
    private String issuingLocationName;

    /**
     * Like the other unannotated fields (expiryDateOfPasses, originNlc, target, destinationNlc),
     * this is matched by its own Java field name.
     */
    private String routeCode;

    @SerializedName("Refundable")
    private String refundable;

    /**
     * This is a separate value from expiryDate further down, which comes from the "ExpiryDate"
     * key; the two are never reconciled here.
     */
    private String expiryDateOfPasses;
    private String originNlc;

    /**
     * The dotted key is a single literal JSON key, not a path into nested objects, so Gson reads
     * it only from a property with exactly this name at this level.
     */
    @SerializedName("itso.element.TransactionType")
    private String itsoElementTransactionType;

    @SerializedName("Description")
    private String description;

    @SerializedName("ProductType")
    private String productType;

    @SerializedName("RouteName")
    private String routeName;

    @SerializedName("IssueDate")
    private String issueDate;

    @SerializedName("OrderReference")
    private String orderReference;

    @SerializedName("IssuingLocationCode")
    private String issuingLocationCode;

    @SerializedName("RSPTicketID")
    private String rspTicketID;

    @SerializedName("OriginName")
    private String originName;

    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("ExpiryDate")
    private String expiryDate;

    private String target;

    /**
     * The count is kept as text, so a caller that needs a number must parse it and handle null or
     * non-numeric values itself.
     */
    @SerializedName("NumberRemainingPasses")
    private String numberRemainingPasses;

    /**
     * "Class" is mapped onto travelClass because class cannot be used as a Java field name.
     */
    @SerializedName("Class")
    private String travelClass;

    private String destinationNlc;

    @SerializedName("PassDuration")
    private String passDuration;

    @SerializedName("PromotionCode")
    private String promotionCode;

    /**
     * This is stored as the raw text from the payload, with no currency, rounding or decimal
     * handling applied here.
     */
    @SerializedName("AmountPaid")
    private String amountPaid;

    @SerializedName("ITSOTicketID")
    private String itsoTicketId;

    @SerializedName("Status")
    private String status;

    /**
     * This is another literal dotted key, read the same way as the transaction type key above.
     */
    @SerializedName("itso.element.DateTimeStamp")
    private String itsoElementDateTimestamp;

    /**
     * Leaves every field null; Gson uses this constructor when it builds instances from JSON and
     * then sets the fields directly.
     */
    public Parameters() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Each readString
     * consumes the next string in the Parcel, so adding, removing or reordering a field on only
     * one side shifts every later value into the wrong field. A null written by writeString comes
     * back as null.
     */
    public Parameters(Parcel parcel) {
        this.typ22ValueFlags = parcel.readString();
        this.dateOfLastUsedPass = parcel.readString();
        this.destinationName = parcel.readString();
        this.issuingLocationName = parcel.readString();
        this.routeCode = parcel.readString();
        this.refundable = parcel.readString();
        this.expiryDateOfPasses = parcel.readString();
        this.originNlc = parcel.readString();
        this.itsoElementTransactionType = parcel.readString();
        this.description = parcel.readString();
        this.productType = parcel.readString();
        this.routeName = parcel.readString();
        this.issueDate = parcel.readString();
        this.orderReference = parcel.readString();
        this.issuingLocationCode = parcel.readString();
        this.rspTicketID = parcel.readString();
        this.originName = parcel.readString();
        this.startDate = parcel.readString();
        this.expiryDate = parcel.readString();
        this.target = parcel.readString();
        this.numberRemainingPasses = parcel.readString();
        this.travelClass = parcel.readString();
        this.destinationNlc = parcel.readString();
        this.passDuration = parcel.readString();
        this.promotionCode = parcel.readString();
        this.amountPaid = parcel.readString();
        this.itsoTicketId = parcel.readString();
        this.status = parcel.readString();
        this.itsoElementDateTimestamp = parcel.readString();
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty-nine fields as strings, in the same order the Parcel constructor reads
     * them; the flags go unused because no nested Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.typ22ValueFlags);
        parcel.writeString(this.dateOfLastUsedPass);
        parcel.writeString(this.destinationName);
        parcel.writeString(this.issuingLocationName);
        parcel.writeString(this.routeCode);
        parcel.writeString(this.refundable);
        parcel.writeString(this.expiryDateOfPasses);
        parcel.writeString(this.originNlc);
        parcel.writeString(this.itsoElementTransactionType);
        parcel.writeString(this.description);
        parcel.writeString(this.productType);
        parcel.writeString(this.routeName);
        parcel.writeString(this.issueDate);
        parcel.writeString(this.orderReference);
        parcel.writeString(this.issuingLocationCode);
        parcel.writeString(this.rspTicketID);
        parcel.writeString(this.originName);
        parcel.writeString(this.startDate);
        parcel.writeString(this.expiryDate);
        parcel.writeString(this.target);
        parcel.writeString(this.numberRemainingPasses);
        parcel.writeString(this.travelClass);
        parcel.writeString(this.destinationNlc);
        parcel.writeString(this.passDuration);
        parcel.writeString(this.promotionCode);
        parcel.writeString(this.amountPaid);
        parcel.writeString(this.itsoTicketId);
        parcel.writeString(this.status);
        parcel.writeString(this.itsoElementDateTimestamp);
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
        @Override
        public Parameters createFromParcel(Parcel parcel) {
            return new Parameters(parcel);
        }

        @Override
        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };

    /**
     * These accessors read and replace single fields with no validation, so a setter given null
     * just stores null, which later parcels as null.
     */
    public String getTyp22ValueFlags() {
        return typ22ValueFlags;
    }

    public void setTyp22ValueFlags(String typ22ValueFlags) {
        this.typ22ValueFlags = typ22ValueFlags;
    }

    public String getDateOfLastUsedPass() {
        return dateOfLastUsedPass;
    }

    public void setDateOfLastUsedPass(String dateOfLastUsedPass) {
        this.dateOfLastUsedPass = dateOfLastUsedPass;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getIssuingLocationName() {
        return issuingLocationName;
    }

    public void setIssuingLocationName(String issuingLocationName) {
        this.issuingLocationName = issuingLocationName;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getRefundable() {
        return refundable;
    }

    public void setRefundable(String refundable) {
        this.refundable = refundable;
    }

    public String getExpiryDateOfPasses() {
        return expiryDateOfPasses;
    }

    public void setExpiryDateOfPasses(String expiryDateOfPasses) {
        this.expiryDateOfPasses = expiryDateOfPasses;
    }

    public String getOriginNlc() {
        return originNlc;
    }

    public void setOriginNlc(String originNlc) {
        this.originNlc = originNlc;
    }

    public String getItsoElementTransactionType() {
        return itsoElementTransactionType;
    }

    public void setItsoElementTransactionType(String itsoElementTransactionType) {
        this.itsoElementTransactionType = itsoElementTransactionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getOrderReference() {
        return orderReference;
    }

    public void setOrderReference(String orderReference) {
        this.orderReference = orderReference;
    }

    public String getIssuingLocationCode() {
        return issuingLocationCode;
    }

    public void setIssuingLocationCode(String issuingLocationCode) {
        this.issuingLocationCode = issuingLocationCode;
    }

    public String getRspTicketID() {
        return rspTicketID;
    }

    public void setRspTicketID(String rspTicketID) {
        this.rspTicketID = rspTicketID;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Returns the raw text, for example "3" rather than the int 3, or null when the key was
     * missing from the JSON.
     */
    public String getNumberRemainingPasses() {
        return numberRemainingPasses;
    }

    public void setNumberRemainingPasses(String numberRemainingPasses) {
        this.numberRemainingPasses = numberRemainingPasses;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public void setTravelClass(String travelClass) {
        this.travelClass = travelClass;
    }

    public String getDestinationNlc() {
        return destinationNlc;
    }

    public void setDestinationNlc(String destinationNlc) {
        this.destinationNlc = destinationNlc;
    }

    public String getPassDuration() {
        return passDuration;
    }

    public void setPassDuration(String passDuration) {
        this.passDuration = passDuration;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getItsoTicketId() {
        return itsoTicketId;
    }

    public void setItsoTicketId(String itsoTicketId) {
        this.itsoTicketId = itsoTicketId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItsoElementDateTimestamp() {
        return itsoElementDateTimestamp;
    }

    public void setItsoElementDateTimestamp(String itsoElementDateTimestamp) {
        this.itsoElementDateTimestamp = itsoElementDateTimestamp;
    }
}
