/*
 * Two callbacks for when the welcome walkthrough begins and ends.
 */
package com.fentarix.rail.android.ui.activity;

public interface WalkthroughListener {

	void onWalkthroughStart();
	void onWalkthroughFinish();

}
