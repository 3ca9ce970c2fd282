package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonJourneyResponse extends RealTimeJourneyPlanResponse {

	private String commonCode;

	/**
	 * The common code is not copied. Set it before passing the result to
	 * CommonJourneyData.addResponse, which matches on it.
	 */
	public static CommonJourneyResponse fromPlanResponse(RealTimeJourneyPlanResponse response) {
		return new CommonJourneyResponse(response);
	}

	private CommonJourneyResponse(RealTimeJourneyPlanResponse response) {
		setStatus(response.getMessage());
		setRequest(response.getRequest());
		setOutwardJourneys(response.getOutwardJourneys());
		setReturnJourneys(response.getReturnJourneys());
		setTimestamp(response.getTimestamp());
	}

	private CommonJourneyResponse(Parcel in) {
		super(in);
		commonCode = in.readString();
	}

	public String getCommonCode() {
		return commonCode;
	}

	public void setCommonCode(String commonCode) {
		this.commonCode = commonCode;
	}

	/**
	 * commonCode follows the parent's fields. This must mirror CommonJourneyResponse(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(commonCode);
	}

	public static final Parcelable.Creator<CommonJourneyResponse> CREATOR = new Parcelable.Creator<CommonJourneyResponse>() {
		public CommonJourneyResponse createFromParcel(Parcel in) {
			return new CommonJourneyResponse(in);
		}

		public CommonJourneyResponse[] newArray(int size) {
			return new CommonJourneyResponse[size];
		}
	};
}
