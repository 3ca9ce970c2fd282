/*
 * Maps the status text of a calling point to a fixed set of states. It tries an exact match on
 * display text first, then a clock time with or without a trailing asterisk, and falls back to
 * UNDEFINED.
 */
package com.fentarix.rail.android.io.model.nre;

import android.text.TextUtils;

import java.util.regex.Pattern;

public enum DepartureCallingPointStatus {
	UNDEFINED("undefined"),
	ON_TIME("On time"),
	NO_REPORT("No report"),
	CANCELLED("Cancelled"),
	DELAYED_UNKNOWN("Delayed"),
	DELAYED_OR_EARLIER_UNCERTAIN("##:##* delayed/earlier"),
	DELAYED_OR_EARLIER_KNOWN("##:## delayed/earlier");

	private final String displayText;
	/**
	 * Matches one or two hour digits, a colon and two minute digits, with an optional "*".
	 * matches() needs the whole string to fit, so "12:30" and "9:05*" pass but "12:30 late" fails.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("([012]?[0-9]:[0-5][0-9])(?:\\*?)");

	DepartureCallingPointStatus(String displayText) {
		this.displayText = displayText;
	}

	public static boolean hasAsterisk(String value) {
		return !TextUtils.isEmpty(value) && value.contains("*");
	}

	public static boolean matchesTime(String value) {
		return !TextUtils.isEmpty(value) && TIME_PATTERN.matcher(value).matches();
	}

	/**
	 * Null or empty text yields UNDEFINED. The display-text match is case-sensitive, so "on time"
	 * does not give ON_TIME and falls through to UNDEFINED.
	 */
	public static DepartureCallingPointStatus fromText(String text) {
		DepartureCallingPointStatus result;
		if (!TextUtils.isEmpty(text)) {
			for (DepartureCallingPointStatus callingPointStatus : DepartureCallingPointStatus.values()) {
				if (callingPointStatus.displayText.equals(text)) {
					return callingPointStatus;
				}
			}
			// a bare time means the service is expected at another time; "*" marks it as uncertain
			if (matchesTime(text)) {
				if (hasAsterisk(text)) {
					result = DELAYED_OR_EARLIER_UNCERTAIN;
				} else {
					result = DELAYED_OR_EARLIER_KNOWN;
				}
			} else {
				result = UNDEFINED;
			}
		} else {
			result = UNDEFINED;
		}
		return result;
	}
}
