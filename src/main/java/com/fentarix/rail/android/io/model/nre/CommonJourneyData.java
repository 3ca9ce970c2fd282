/*
 * Pairs a list of journey requests with their responses, and keys each response by the index of
 * the request that has the same common code. setRequests must be called before addResponse,
 * because the index lookup walks the request list and throws NullPointerException on a null list.
 * The requests and responses are both written to a Parcel and rebuilt from it.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

public class CommonJourneyData implements Parcelable {

	private ArrayList<CommonJourneyRequest> requests;
	private SparseArray<CommonJourneyResponse> responses = new SparseArray<CommonJourneyResponse>();

	public CommonJourneyData() {
	}

	private CommonJourneyData(Parcel in) {
		requests = in.createTypedArrayList(CommonJourneyRequest.CREATOR);
		responses = in.readSparseArray(CommonJourneyResponse.class.getClassLoader());
	}

	public void setRequests(ArrayList<CommonJourneyRequest> requests) {
		this.requests = requests;
	}

	/**
	 * A response whose code matches no request is stored under key -1, so each later unmatched
	 * response overwrites the one before.
	 */
	public void addResponse(CommonJourneyResponse response) {
		responses.put(indexOfRequest(response), response);
	}

	public ArrayList<CommonJourneyRequest> getRequests() {
		return requests;
	}

	public SparseArray<CommonJourneyResponse> getResponses() {
		return responses;
	}

	public int getRequestCount() {
		return requests.size();
	}

	/**
	 * Returns the first match, so with duplicate common codes every response goes to the lowest
	 * index.
	 */
	private int indexOfRequest(CommonJourneyResponse response) {
		for (int i = 0; i < requests.size(); i++) {
			if (requests.get(i).getCommonCode().equals(response.getCommonCode())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the size, then key and value pairs, which is the layout the Parcel constructor's
	 * readSparseArray reads back.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeTypedList(requests);
		int size = responses.size();
		parcel.writeInt(size);
		for (int i = 0; i < size; i++) {
			parcel.writeInt(responses.keyAt(i));
			parcel.writeValue(responses.valueAt(i));
		}
	}

	public static final Creator<CommonJourneyData> CREATOR = new Creator<CommonJourneyData>() {
		public CommonJourneyData createFromParcel(Parcel in) {
			return new CommonJourneyData(in);
		}

		public CommonJourneyData[] newArray(int size) {
			return new CommonJourneyData[size];
		}
	};
}
