package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommonJourneyResponse extends RealTimeJourneyPlanResponse {

	private String commonCode;
	private List<Journey> disruptedJourneys = new ArrayList<>();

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
	 * The common code is the saved journey's id.
	 */
	public String getJourneyId() {
		return commonCode;
	}

	/**
	 * Cancelled and missed-connection journeys found by the second, standard enquiry.
	 */
	public List<Journey> getDisruptedJourneys() {
		return disruptedJourneys;
	}

	/**
	 * A new list of the journeys fetched: the outward journeys, then the disrupted ones.
	 */
	public List<Journey> getFetchedJourneys() {
		List<Journey> fetched = new ArrayList<>(getJourneys());
		fetched.addAll(disruptedJourneys);
		return fetched;
	}

	/**
	 * Adds a journey to the outward journeys unless an equal one is already there.
	 */
	public void addJourney(Journey journey) {
		if (!getJourneys().contains(journey)) {
			getJourneys().add(journey);
		}
	}

	public void setJourneys(List<Journey> journeys) {
		setOutwardJourneys(journeys);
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
