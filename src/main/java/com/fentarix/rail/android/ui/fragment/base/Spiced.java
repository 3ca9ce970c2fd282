/*
 * Exposes a RoboSpice SpiceManager from whatever object implements it.
 */
package com.fentarix.rail.android.ui.fragment.base;

import com.octo.android.robospice.SpiceManager;

public interface Spiced {

    SpiceManager getSpiceManager();

}
