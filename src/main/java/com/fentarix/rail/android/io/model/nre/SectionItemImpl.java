/*
 * A section header row that parcels its single title string and sorts against any SectionItem by
 * name.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A section header row; its title is also its name.
 */
public class SectionItemImpl implements SectionItem {

	private String title;

	public SectionItemImpl(String title) {
		this.title = title;
	}

	private SectionItemImpl(Parcel in) {
		title = in.readString();
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

	@Override
	public int compareTo(Object item) {
		// Plain String.compareTo of the title against the other item's name, so the order is
		// case-sensitive: "B" sorts before "a". A null title throws NullPointerException, and a
		// non-SectionItem argument throws ClassCastException.
		return title.compareTo(((SectionItem) item).getName());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
	}

	public static final Parcelable.Creator<SectionItemImpl> CREATOR = new Parcelable.Creator<SectionItemImpl>() {
		public SectionItemImpl createFromParcel(Parcel in) {
			return new SectionItemImpl(in);
		}

		public SectionItemImpl[] newArray(int size) {
			return new SectionItemImpl[size];
		}
	};
}
