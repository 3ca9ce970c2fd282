package com.fentarix.rail.android.ui.views.topbanner;

/**
 * View side of the top banner widget; it shows the banners its presenter holds.
 *
 * @see ITopBannerWidgetPresenter
 */
public interface ITopBannerWidgetView {

    /**
     * Bind the view to the presenter that holds its banners and handles its actions
     *
     * @param presenter the presenter of this view
     */
    void setPresenter(ITopBannerWidgetPresenter presenter);
}
