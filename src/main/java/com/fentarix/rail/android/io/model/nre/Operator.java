/*
 * Names an operator and whether it is to be shown, as Mode SHOW or DO_NOT_SHOW, and the name
 * doubles as the operator code. The Parcel form is the name followed by the mode as a Serializable
 * value.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class Operator implements Parcelable {

    private String name;
    private Mode mode;

    private Operator(Parcel in) {
        name = in.readString();
        // Mode is read back through Java serialization to match writeSerializable, so a null mode
        // round-trips as null.
        mode = (Mode) in.readSerializable();
    }

    public Operator() {
    }

    public static final Creator<Operator> CREATOR = new Creator<Operator>() {

        @Override
        public Operator createFromParcel(Parcel source) {
            return new Operator(source);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The operator code is its name.
     */
    public String getCode() {
        return name;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(mode);
    }

    public enum Mode {
        SHOW,
        DO_NOT_SHOW
    }
}
