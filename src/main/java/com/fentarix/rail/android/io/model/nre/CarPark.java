/*
 * Describes one car park: its code and name, payment options, web link, whether it is free, and
 * its capacities. The fields with @SerializedName take the snake_case JSON keys shown. All
 * fourteen fields also travel through a Parcel. As a SectionItem it is always a plain entry, never
 * a section, and it is ordered by name.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarPark implements Parcelable, SectionItem {

	@SerializedName("car_park_code")
	private String code;

	@SerializedName("car_park_name")
	private String name;

	@SerializedName("can_pay_by_sms")
	private boolean payBySms;

	@SerializedName("sms_number")
	private String smsNumber;

	@SerializedName("can_pay_by_phone")
	private boolean payByPhone;

	@SerializedName("can_pay_by_web")
	private boolean payByWeb;

	@SerializedName("url_with_id")
	private String url;

	@SerializedName("free")
	private boolean free;

	@SerializedName("total_capacity")
	private int totalCapacity;

	@SerializedName("disabled_total_capacity")
	private int disabledCapacity;

	private String phoneNumber;
	private String street;
	private String town;
	private String extraInfo;

	/**
	 * Casts any argument to SectionItem, so an object of another type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object detail) {
		return compareName((SectionItem) detail);
	}

	/**
	 * Plain String.compareTo, so the ordering is case-sensitive and uppercase ASCII letters sort
	 * before lowercase. A null name on this item throws NullPointerException.
	 */
	public int compareName(SectionItem item) {
		return this.name.compareTo(item.getName());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CarPark> CREATOR = new Parcelable.Creator<CarPark>() {
		public CarPark createFromParcel(Parcel in) {
			return new CarPark(in);
		}

		public CarPark[] newArray(int size) {
			return new CarPark[size];
		}
	};

	/**
	 * Parcel reads are positional, so this order must match writeToParcel field for field.
	 * Booleans travel as ints, and any value other than 1 reads back as false.
	 */
	private CarPark(Parcel in) {
		this.code = in.readString();
		this.name = in.readString();
		this.payBySms = in.readInt() == 1;
		this.smsNumber = in.readString();
		this.payByPhone = in.readInt() == 1;
		this.phoneNumber = in.readString();
		this.payByWeb = in.readInt() == 1;
		this.url = in.readString();
		this.extraInfo = in.readString();
		this.street = in.readString();
		this.town = in.readString();
		this.free = in.readInt() == 1;
		this.totalCapacity = in.readInt();
		this.disabledCapacity = in.readInt();
	}

	public CarPark() {
	}

	/**
	 * Writes in the order the Parcel constructor reads. A new field must be added at the same
	 * position in both methods, or every later field is read into the wrong place.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.code);
		out.writeString(this.name);
		out.writeInt(this.payBySms ? 1 : 0);
		out.writeString(this.smsNumber);
		out.writeInt(this.payByPhone ? 1 : 0);
		out.writeString(this.phoneNumber);
		out.writeInt(this.payByWeb ? 1 : 0);
		out.writeString(this.url);
		out.writeString(this.extraInfo);
		out.writeString(this.street);
		out.writeString(this.town);
		out.writeInt(this.free ? 1 : 0);
		out.writeInt(this.totalCapacity);
		out.writeInt(this.disabledCapacity);
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPayBySms() {
		return this.payBySms;
	}

	public void setPayBySms(boolean payBySms) {
		this.payBySms = payBySms;
	}

	public String getSmsNumber() {
		return this.smsNumber;
	}

	public void setSmsNumber(String smsNumber) {
		this.smsNumber = smsNumber;
	}

	public boolean isPayByPhone() {
		return this.payByPhone;
	}

	public void setPayByPhone(boolean payByPhone) {
		this.payByPhone = payByPhone;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isPayByWeb() {
		return this.payByWeb;
	}

	public void setPayByWeb(boolean payByWeb) {
		this.payByWeb = payByWeb;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Always false: a car park is a list entry, never a section header.
	 */
	@Override
	public boolean isSection() {
		return false;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isFree() {
		return this.free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setTotalCapacity(int totalCapacity) {
		this.totalCapacity = totalCapacity;
	}

	public void setDisabledCapacity(int disabledCapacity) {
		this.disabledCapacity = disabledCapacity;
	}

	public int getTotalCapacity() {
		return this.totalCapacity;
	}
}
