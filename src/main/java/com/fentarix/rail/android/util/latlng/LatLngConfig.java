/*
 * Holds process-wide settings for lat/lng maths: a per-thread six-decimal number format and the
 * Earth's radius in every LengthUnit, both filled in by the static block.
 */
package com.fentarix.rail.android.util.latlng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Stores global configuration for lat/lng calculations.
 */
public class LatLngConfig {
	private static ThreadLocal<NumberFormat> numberFormat;
	private static double radii[];
	
	static {
		// ThreadLocal gives each thread its own DecimalFormat, which is not thread-safe; Locale.US
		// keeps '.' as the decimal separator.
		setNumberFormat(new ThreadLocal<NumberFormat>() {
			@Override
			protected NumberFormat initialValue() {
				return createNumberFormat();
			}
			protected NumberFormat createNumberFormat() {
				return new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
			}
		});
		
		setRadius(6371.009, LengthUnit.KILOMETER); // Earth's mean radius
	}
	
	public static synchronized void setNumberFormat(ThreadLocal<NumberFormat> nf) {
		numberFormat = nf;
	}
	
	public static double getRadius(LengthUnit units) {
		return radii[units.ordinal()];
	}
	
	public synchronized static void setRadius(double value, LengthUnit units) {
		// A fresh array is filled and then assigned, so that 6371.009 km is stored as 6371009 for
		// METER.
		radii = new double[LengthUnit.values().length];
		for (LengthUnit unit : LengthUnit.values()) {
			radii[unit.ordinal()] = units.convert(unit, value);
		}
	}
}
