/*
 * Hosts a top banner view built in code that shows the banners passed in at creation, and reacts
 * to its bus events. newInstance stores the banner list in the arguments, onCreateView reads it
 * back and builds the view, and onViewCreated hands both to the presenter. While the fragment is
 * started it is registered on the bus. A "more" event opens a single banner screen, the footer
 * actions open the full list or ask to dismiss all, and a confirmed dismissal marks every banner
 * dismissed and fades the view out.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.ui.fragment.banner.AllBannersFragment;
import com.fentarix.rail.android.ui.fragment.banner.MoreBannerFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.DismissMessagesDialogFragment;
import com.fentarix.rail.android.ui.views.topbanner.TopBannerWidgetPresenter;
import com.fentarix.rail.android.ui.views.topbanner.TopBannerWidgetView;
import com.fentarix.rail.android.util.BusProvider;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class TopBannerWidgetFragment extends BaseFragment implements DismissMessagesDialogFragment.Callbacks {

    public static final String TAG = TopBannerWidgetFragment.class.getSimpleName();


    private TopBannerWidgetView widgetView;
    private ArrayList<TopBanner> banners;

    /**
     * Stores the banners in the arguments under TOP_BANNER_DATA, so onCreateView can read them
     * back and the fragment framework keeps them when it recreates the fragment.
     */
    public static TopBannerWidgetFragment newInstance(ArrayList<TopBanner> banners) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("TOP_BANNER_DATA", banners);

        TopBannerWidgetFragment fragment = new TopBannerWidgetFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Registering here and unregistering before super.onStop limits bus events to the time the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // subscribe to event bus
        BusProvider.getInstance().getBus().register(this);
    }

    @Override
    public void onStop() {
        // unsubscribe from event bus
        BusProvider.getInstance().getBus().unregister(this);

        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view spans the full width, and its height wraps its content.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TopBannerWidgetView widgetView = new TopBannerWidgetView(getActivity());
        widgetView.setLayoutParams(layoutParams);

        this.widgetView = widgetView;
        banners = getArguments().getParcelableArrayList("TOP_BANNER_DATA");

        return widgetView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init widget
        TopBannerWidgetPresenter.create(widgetView, banners);
    }

    /**
     * Sets the action bar title from the event body and opens MoreBannerFragment for the event
     * title, passing this fragment's tag to navigation. Does nothing when mAppCompatActivity is
     * null.
     */
    @Subscribe
    public void showMore(MoreBannerFragment.OnEventBannerMore event) {
        if (mAppCompatActivity != null) {
            mAppCompatActivity.getSupportActionBar().setTitle(event.getBody());
            getNavigationController().navigateTo(MoreBannerFragment.newInstance(event.getTitle()), getTag(), true);
        }
    }

    @Subscribe
    public void onTopBannerFooterClicked(final TopBannerWidgetView.OnEventAction action) {
        if (mAppCompatActivity != null) {
            // Only these two action strings are handled; any other action is ignored.
            if (action.getAction().equals("ACTION_MORE_MESSAGES")) {
                mAppCompatActivity.getSupportActionBar().setTitle(getResources().getString(R.string.top_banner_all_messages_text));
                getNavigationController().navigateTo(AllBannersFragment.newInstance(banners), getTag(), true);
            } else if (action.getAction().equals("ACTION_DISMISS_ALL_MESSAGES")) {
                // Shown through the child fragment manager. This fragment implements the dialog's
                // Callbacks, and onDismissConfirmed is where confirmation is handled.
                DismissMessagesDialogFragment.newInstance(R.string.top_banner_dialog_clear_all_title, R.string.top_banner_dialog_clear_all_message)
                    .show(getChildFragmentManager(), DismissMessagesDialogFragment.TAG);
            }
        }
    }

    /**
     * Saves a dismissed flag for each banner id, then fades the view out. With no banner list,
     * only the fade runs.
     */
    @Override
    public void onDismissConfirmed() {
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                TopBannerDataHelper.setDismissed(getContext(), banners.get(i).getId(), true);
            }
        }
        widgetView.fadeOut();
    }
}
