/*
 * Names the four build flavours and picks the active one by matching a package-name string. The
 * switched string is a fixed literal, so detect() always resolves to LONDONMIDLAND.
 */
package com.fentarix.rail.android.app;

public enum Flavour {
    LONDONMIDLAND,
    SOUTHEASTERN,
    SOUTHERN,
    THAMESLINK;

    public static Flavour detect() {
        switch ("com.londonmidland.ontrack") {
            case "com.londonmidland.ontrack":
                return LONDONMIDLAND;
            case "com.southeastern.ontrack":
                return SOUTHEASTERN;
            case "com.southern.ontrack":
                return SOUTHERN;
            case "com.thameslinkgreatnorthern.ontrack":
                return THAMESLINK;
            default:
                // Reached only when the string matches none of the cases.
                throw new IllegalArgumentException("Unhandled package name: " + "com.londonmidland.ontrack");
        }
    }
}
