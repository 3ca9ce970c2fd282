/*
 * Describes one product on a smartcard: its names, integer codes, a status string, a blocked flag
 * and a nested Parameters object that holds the detailed values. The Parcel constructor and
 * writeToParcel must keep the same field order, and the nested Parameters travels inside the same
 * Parcel as this product.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    private String serviceName;
    private String reference;
    private int oid;
    private int typ;
    private int ptyp;
    private String status;
    private boolean serviceBlocked;
    private Parameters parameters;

    public Product() {
    }

    /**
     * Reads in the order written: two strings, three ints, one string, the blocked flag as an int,
     * then the nested Parameters. The flag is true only when the stored int is 1; 0 or any other
     * value reads as false.
     */
    public Product(Parcel parcel) {
        this.serviceName = parcel.readString();
        this.reference = parcel.readString();
        this.oid = parcel.readInt();
        this.typ = parcel.readInt();
        this.ptyp = parcel.readInt();
        this.status = parcel.readString();
        this.serviceBlocked = parcel.readInt() == 1;
        this.parameters = parcel.readParcelable(Parameters.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.serviceName);
        parcel.writeString(this.reference);
        parcel.writeInt(this.oid);
        parcel.writeInt(this.typ);
        parcel.writeInt(this.ptyp);
        parcel.writeString(this.status);
        // The boolean travels as an int, 1 for true and 0 for false, and the constructor turns it
        // back with == 1.
        parcel.writeInt(this.serviceBlocked ? 1 : 0);
        // A null parameters object is written as a null marker and read back as null.
        parcel.writeParcelable(this.parameters, flags);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel parcel) {
            return new Product(parcel);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getTyp() {
        return typ;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public int getPtyp() {
        return ptyp;
    }

    public void setPtyp(int ptyp) {
        this.ptyp = ptyp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isServiceBlocked() {
        return serviceBlocked;
    }

    public void setServiceBlocked(boolean serviceBlocked) {
        this.serviceBlocked = serviceBlocked;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
