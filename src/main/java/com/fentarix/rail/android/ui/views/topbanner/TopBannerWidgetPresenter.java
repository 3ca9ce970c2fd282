package com.fentarix.rail.android.ui.views.topbanner;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.ui.fragment.banner.MoreBannerFragment;
import com.fentarix.rail.android.util.BusProvider;

import java.util.List;

/**
 * Presenter for the top banner widget. It records each user action in analytics and posts it as an
 * event on the shared bus; subscribers decide what the action does.
 */
public class TopBannerWidgetPresenter implements ITopBannerWidgetPresenter {

    private ITopBannerWidgetView view;
    private List<TopBanner> banners;

    /**
     * Both arguments are required. The constructor ends by registering itself on the view, which
     * makes the view build its list at once, so the fields must be assigned before that call.
     */
    private TopBannerWidgetPresenter(ITopBannerWidgetView view, List<TopBanner> banners) {
        if (view == null) {
            throw new IllegalArgumentException("banner view must not be null");
        }
        if (banners == null) {
            throw new IllegalArgumentException("banner data must not be null");
        }
        this.view = view;
        this.banners = banners;
        this.view.setPresenter(this);
    }

    /**
     * Create a new presenter object to handle operations on behalf of a widget and a set
     * of banner data
     *
     * @param view the view object for which this presenter offers functionalities
     * @param data the {@link com.fentarix.rail.android.io.model.nre.TopBanner}'s data to be presented
     * @return an instance of {@link com.fentarix.rail.android.ui.views.topbanner.ITopBannerWidgetPresenter}
     */
    public static ITopBannerWidgetPresenter create(ITopBannerWidgetView view, List<TopBanner> data) {
        return new TopBannerWidgetPresenter(view, data);
    }

    @Override
    public List<TopBanner> getBanners() {
        return banners;
    }

    @Override
    public void readMore(int position) {
        // position must come from the view's list; an index outside the banner list throws
        // IndexOutOfBoundsException.
        TopBanner banner = banners.get(position);
        //track event
        Analytics.DynamicBannerEvent.send("DynamicBannerReadMore", banner.getType());
        //dispatch
        BusProvider.getInstance().getBus().post(
                new MoreBannerFragment.OnEventBannerMore(banner.getDescription(), banner.getTitle()));
    }

    @Override
    public void showAllBanners() {
        Analytics.DynamicBannerEvent.send("DynamicBannerShowAllBanners");
        // Only posts the action; whoever subscribes to OnEventAction carries it out.
        BusProvider.getInstance().getBus().post(new TopBannerWidgetView.OnEventAction(
                TopBannerWidgetView.OnEventAction.ACTION_MORE_MESSAGES));
    }

    @Override
    public void dismissAll() {
        Analytics.DynamicBannerEvent.send("DynamicBannerDismissAll");
        BusProvider.getInstance().getBus().post(new TopBannerWidgetView.OnEventAction(
                TopBannerWidgetView.OnEventAction.ACTION_DISMISS_ALL_MESSAGES));
    }
}
