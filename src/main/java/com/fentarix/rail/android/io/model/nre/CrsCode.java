/*
 * Identifies a location by a CRS code, a TIPLOC code, or both, and parcels both codes. The display
 * code prefers the CRS code and falls back to TIPLOC when the CRS code is null or empty. getCode,
 * getIdentifier and getName all return that same value. The setters return this so that calls can
 * be chained.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CrsCode implements Parcelable, Cloneable {

	private String crsCode;
	private String tiplocCode;

	public String getCrsCode() {
		return crsCode;
	}

	public CrsCode setCrsCode(String crsCode) {
		this.crsCode = crsCode;
		return this;
	}

	public String getCrs() {
		return crsCode;
	}

	public CrsCode setCode(String code) {
		this.crsCode = code;
		return this;
	}

	public String getTiplocCode() {
		return tiplocCode;
	}

	public CrsCode setTiplocCode(String tiplocCode) {
		this.tiplocCode = tiplocCode;
		return this;
	}

	/**
	 * When crsCode is null or "", the TIPLOC value is returned as it is, even when it too is null
	 * or empty.
	 */
	public String getDisplayCode() {
		return TextUtils.isEmpty(crsCode) ? tiplocCode : crsCode;
	}

	public String getCode() {
		return getDisplayCode();
	}

	public String getIdentifier() {
		return getDisplayCode();
	}

	public String getName() {
		return getDisplayCode();
	}

	public String getAlternativeCode() {
		return tiplocCode;
	}

	/**
	 * True only when both codes are null or empty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(crsCode) && TextUtils.isEmpty(tiplocCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(crsCode);
		out.writeString(tiplocCode);
	}

	/**
	 * Compares both codes exactly. A code with only a CRS value therefore differs from one with
	 * the same CRS value plus a TIPLOC, even though their display codes match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CrsCode crsCode1 = (CrsCode) o;

		if (tiplocCode != null ? !tiplocCode.equals(crsCode1.tiplocCode) : crsCode1.tiplocCode != null) return false;
		if (crsCode != null ? !crsCode.equals(crsCode1.crsCode) : crsCode1.crsCode != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = (crsCode != null ? crsCode.hashCode() : 0);
		result = (31 * result) + (tiplocCode != null ? tiplocCode.hashCode() : 0);
		return result;
	}

	/**
	 * Reads the CRS code, then the TIPLOC code, in the order writeToParcel writes them.
	 */
	private CrsCode(Parcel in) {
		crsCode = in.readString();
		tiplocCode = in.readString();
	}

	public CrsCode() {
	}

	public static final Parcelable.Creator<CrsCode> CREATOR = new Parcelable.Creator<CrsCode>() {
		public CrsCode createFromParcel(Parcel in) {
			return new CrsCode(in);
		}

		public CrsCode[] newArray(int size) {
			return new CrsCode[size];
		}
	};
}
