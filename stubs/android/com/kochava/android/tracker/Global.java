// Stand-in for the old Kochava SDK's Global (not served): its debug flag.
package com.kochava.android.tracker;

public class Global {

    public static boolean DEBUG = false;
}
