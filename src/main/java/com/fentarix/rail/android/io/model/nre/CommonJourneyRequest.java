/*
 * Extends a real-time journey plan request with a common code that identifies the journey, two
 * further codes, and origin and destination names. Only the three codes are added to the parent's
 * Parcel data; they are written after it and read back in the same order, and the two names are
 * not parcelled. Equality and the hash add the first and second codes to the parent's, leaving out
 * the common code and the names.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonJourneyRequest extends RealTimeJourneyPlanRequest {

	private String commonCode;
	private String firstCode;
	private String secondCode;
	private String originName;
	private String destinationName;

	public CommonJourneyRequest() {
	}

	/**
	 * super(in) must run first because the parent's fields come first in the Parcel.
	 */
	protected CommonJourneyRequest(Parcel in) {
		super(in);
		commonCode = in.readString();
		firstCode = in.readString();
		secondCode = in.readString();
	}

	public String getCommonCode() {
		return commonCode;
	}

	public void setCommonCode(String commonCode) {
		this.commonCode = commonCode;
	}

	/**
	 * The common code is the saved journey's id.
	 */
	public String getId() {
		return commonCode;
	}

	/**
	 * Another name for setCommonCode; getId reads the same field.
	 */
	public void setJourneyId(String journeyId) {
		this.commonCode = journeyId;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getFirstCode() {
		return firstCode;
	}

	public void setFirstCode(String firstCode) {
		this.firstCode = firstCode;
	}

	public String getSecondCode() {
		return secondCode;
	}

	public void setSecondCode(String secondCode) {
		this.secondCode = secondCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(commonCode);
		dest.writeString(firstCode);
		dest.writeString(secondCode);
	}

	/**
	 * The common code and the names are left out. So two requests with equal parent data and equal
	 * first and second codes compare equal even when their common codes differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		CommonJourneyRequest that = (CommonJourneyRequest) o;

		if (secondCode != null ? !secondCode.equals(that.secondCode) : that.secondCode != null) return false;
		if (firstCode != null ? !firstCode.equals(that.firstCode) : that.firstCode != null) return false;

		return true;
	}

	/**
	 * Folds in the same two codes that equals checks, so equal objects always get equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = (31 * result) + (firstCode != null ? firstCode.hashCode() : 0);
		result = (31 * result) + (secondCode != null ? secondCode.hashCode() : 0);
		return result;
	}

	public static final Parcelable.Creator<CommonJourneyRequest> CREATOR = new Parcelable.Creator<CommonJourneyRequest>() {
		public CommonJourneyRequest createFromParcel(Parcel in) {
			return new CommonJourneyRequest(in);
		}

		public CommonJourneyRequest[] newArray(int size) {
			return new CommonJourneyRequest[size];
		}
	};
}
