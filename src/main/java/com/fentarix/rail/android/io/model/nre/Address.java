/*
 * Holds a postal address as text lines plus a postcode, and carries it between Android components
 * through a Parcel. Lines arrive one at a time through addLine or all at once from
 * newline-separated text, and getJoinedText turns them back into display text.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Address implements Parcelable {

	private List<String> lines = new ArrayList<String>();
	private String postcode;

	public void addLine(String line) {
		lines.add(line);
	}

	/**
	 * Null or empty text keeps the current lines. Otherwise the text is split on "\n" and copied
	 * into a new ArrayList, so later addLine calls can still grow the list.
	 */
	public Address setLinesFromText(String text) {
		if (!TextUtils.isEmpty(text)) {
			lines = new ArrayList<String>(Arrays.asList(TextUtils.split(text, "\n")));
		}
		return this;
	}

	public List<String> getLines() {
		return lines;
	}

	public String getJoinedText() {
		StringBuilder textBuilder = new StringBuilder();
		String line;
		for (String thisLine : lines) {
			line = thisLine.trim();
			// a line holding only "-" is a placeholder and is skipped
			if (!line.equals("-")) {
				// The separator goes before every kept line after the first, so the lines "A", " -
				// ", "B" give "A\nB" with no trailing newline.
				if (textBuilder.length() > 0) {
					textBuilder.append("\n");
				}
				textBuilder.append(line);
			}
		}
		return textBuilder.toString();
	}

	public String getPostcode() {
		return postcode;
	}

	public Address setPostcode(String postcode) {
		this.postcode = postcode;
		return this;
	}

	public boolean isEmpty() {
		return (lines == null || lines.isEmpty()) && TextUtils.isEmpty(postcode);
	}

	public Address() {
	}

	/**
	 * Reads the lines, then the postcode, in the order writeToParcel writes them.
	 */
	public Address(Parcel in) {
		lines = in.createStringArrayList();
		postcode = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeStringList(lines);
		parcel.writeString(postcode);
	}

	public static final Creator<Address> CREATOR = new Creator<Address>() {
		public Address createFromParcel(Parcel in) {
			return new Address(in);
		}

		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
}
