package com.fentarix.rail.android.util.latlng;

/**
 * Enumeration of supported length units for an Earth radius.
 */
public enum LengthUnit {
	MILE(0.6213712),
	NAUTICAL_MILE(0.5399568),
	ROD(1 / 0.0050292),
	KILOMETER(1.0),
	METER(1000);
	
	public static final LengthUnit BASE = KILOMETER; // base unit for conversion
	/**
	 * Units per kilometer, e.g. METER is 1000.
	 */
	private double factor; // base unit to this unit
	
	LengthUnit(double factor) {
		this.factor = factor;
	}
	
	/**
	 * Converts through kilometers: divide by this factor, multiply by the target's; 1 mile ≈ 1.609
	 * km ≈ 1609.3 m.
	 */
	public double convert(LengthUnit toUnit, double value) {
		if (this == BASE) {
			// From base to something else
			if (toUnit == BASE) {	
				return value;
			}
		} else {
			// To base from something else
			value = value / factor;
		}
		return value * toUnit.factor;
	}
}
