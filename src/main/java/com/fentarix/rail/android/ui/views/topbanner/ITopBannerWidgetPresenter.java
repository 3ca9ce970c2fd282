package com.fentarix.rail.android.ui.views.topbanner;

import com.fentarix.rail.android.io.model.nre.TopBanner;

import java.util.List;

/**
 * Expose data and operations for views presenting {@link com.fentarix.rail.android.io.model.nre.TopBanner}'s
 *
 * @see ITopBannerWidgetView
 */
public interface ITopBannerWidgetPresenter {

    /**
     * Retrieve the banner of the widget
     *
     * @return a list of {@link com.fentarix.rail.android.io.model.nre.TopBanner}
     */
    List<TopBanner> getBanners();

    /**
     * Callback from the view to tell the presenter in which banner has "read more" expanded
     *
     * @param position the position in the view for which is executed readMore
     */
    void readMore(int position);

    /**
     * Notified when "Show all" is clicked
     */
    void showAllBanners();

    /**
     * Notified when "Dismiss all" is clicked
     */
    void dismissAll();
}
