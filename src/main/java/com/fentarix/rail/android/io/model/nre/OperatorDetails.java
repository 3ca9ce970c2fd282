/*
 * Pairs an operator's display name with its code and parcels both as strings, name first.
 * Leg.getOperator reads the code through getOperatorCode.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class OperatorDetails implements Parcelable {
    private String operatorName;
    private String operatorCode;

    public OperatorDetails()
    {

    }

    private OperatorDetails(Parcel in) {
        operatorName = in.readString();
        operatorCode = in.readString();
    }

    public static final Creator<OperatorDetails> CREATOR = new Creator<OperatorDetails>() {

        @Override
        public OperatorDetails createFromParcel(Parcel source) {
            return new OperatorDetails(source);
        }

        @Override
        public OperatorDetails[] newArray(int size) {
            return new OperatorDetails[size];
        }
    };

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * Returns the same field as getOperatorCode.
     */
    public String getCode() {
        return operatorCode;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operatorName);
        dest.writeString(operatorCode);
    }
}
