/*
 * Declares the view side of a dashboard banner widget: show a list of top banners, or hide them.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import com.fentarix.rail.android.io.model.nre.TopBanner;

import java.util.ArrayList;

public interface IDashboardBannerWidgetView {

	void showBanners(ArrayList<TopBanner> data);

	void hideBanners();
}
