/*
 * Immutable menu entry holding a title, an icon resource, a tag and a primary flag, which can be
 * written to a Parcel and read back through CREATOR.
 */
package com.fentarix.rail.android.ui.fragment.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItem implements Parcelable {

	public final String title;
	public final int iconResId;
	public final int tag;
	public final boolean primary;

	public MenuItem(String title, int iconResId, int tag, boolean primary) {
		this.title = title;
		this.iconResId = iconResId;
		this.tag = tag;
		this.primary = primary;
	}

	/**
	 * Fields must be read in the same order writeToParcel writes them; the flag is stored as 1 or
	 * 0.
	 */
	public MenuItem(Parcel parcel) {
		title = parcel.readString();
		iconResId = parcel.readInt();
		tag = parcel.readInt();
		primary = parcel.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(iconResId);
		dest.writeInt(tag);
		dest.writeInt(primary ? 1 : 0);
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild items and arrays from a Parcel.
	 */
	public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
		public MenuItem createFromParcel(Parcel source) {
			return new MenuItem(source);
		}

		public MenuItem[] newArray(int size) {
			return new MenuItem[size];
		}
	};
}
