/*
 * Builds a customer-services menu as a column of tappable text rows and routes each tap to the
 * screen or link that row stands for. Subclasses supply the rows through getItems, and they handle
 * any id the shared switch does not know through onItemSelected. populate inflates one row per
 * item, tags it with its string resource id and registers this object as its click listener, so
 * onClick can dispatch on the view id alone. Destinations open either as in-app fragments through
 * the host activity's NavigationController or as external URLs behind a leaving-app warning
 * dialog.
 */
package com.fentarix.rail.android.ui.fragment.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.customer.AboutFragment;
import com.fentarix.rail.android.ui.fragment.customer.ContactUs;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceItem;
import com.fentarix.rail.android.ui.fragment.customer.SeniorRailDayFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.londonmidland.ontrack.R;

import java.util.List;

/**
 * Holds the host fragment, which is used for activity lookup, inflation, resources and starting
 * dialogs or activities; one instance is the click listener for every row it creates.
 */
public abstract class BasicContactUsAdapter implements View.OnClickListener, ContactUs {
    private Fragment fragment;
    /**
     * Created lazily when the first row is built, then reused for later rows.
     */
    private LayoutInflater inflater;


    public BasicContactUsAdapter(final Fragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void populate(final ViewGroup viewGroup) {
        // Skips a missing container, and also a container that already has children, so a second
        // call does not append the rows again.
        if (viewGroup == null || viewGroup.getChildCount() > 0) {
            return;
        }
        // Rows appear in the order that getItems returns them.
        for (final CustomerServiceItem item : getItems()) {
            viewGroup.addView(createItemView(item));
            // An item was just added, so the count is at least one here and a divider follows
            // every row, the last included; three items give six children.
            if (viewGroup.getChildCount() >= 1) {
                viewGroup.addView(createDivider());
            }
        }
    }

    @SuppressLint("InflateParams")
    private TextView createItemView(final CustomerServiceItem item) {
        if (inflater == null) {
            inflater = LayoutInflater.from(fragment.getActivity());
        }
        // Inflated with no parent so that the container's addView decides placement; the cast
        // needs the layout's root to be a TextView.
        final TextView itemView = (TextView) inflater.inflate(R.layout.element_customer_serv_item, null, false);
        itemView.setText(item.getTextResId());
        // The text resource id doubles as the view id so clicks can be dispatched on it
        itemView.setId(item.getTextResId());
        itemView.setOnClickListener(this);
        return itemView;
    }

    @SuppressLint("InflateParams")
    private View createDivider() {
        final LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        final View dividerLayoutRoot = inflater.inflate(R.layout.include_gag_divider, null, false);
        // Replaces the layout's parameters with full width and the pixel height of the divider
        // dimension resource, as LinearLayout parameters.
        dividerLayoutRoot.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        fragment.getResources().getDimensionPixelSize(R.dimen.list_view_divider_height)));
        return dividerLayoutRoot;
    }

    @Override
    public void onClick(final View view) {
        // The analytics label is the row's visible text, so it follows the current locale; the
        // cast relies on this listener being set only on rows from createItemView.
        Analytics.CustomerServicesEvent.send("CustomerServicesOptionTapped", ((TextView) view).getText().toString());
        // Ids handled here take precedence over a subclass's onItemSelected, because the default
        // branch is reached only for ids absent from this switch.
        switch (view.getId()) {
            case R.string.about:
                openAbout();
                break;

            case R.string.customer_serv_2for1_offers:
                openLeavingAppUrl(view.getResources().getString(R.string.customer_serv_2for1_url));
                break;

            case R.string.customer_serv_eNewsletter:
                openLeavingAppUrl(view.getResources().getString(R.string.customer_serv_eNewsletter_url));
                break;

            case R.string.customer_serv_send_app_feedback:
                sendAppFeedback();
                break;

            case R.string.customer_serv_senior_rail_days:
                openSeniorRailDays();
                break;

            case R.string.menu_station_info:
                openStationInfo();
                break;

            case R.string.customer_serv_terms_and_cond:
                openTermsAndConditions();
                break;

            case R.string.customer_serv_train_loading:
                openTrainLoading();
                break;

            default:
                onItemSelected(view.getId());
        }
    }

    /**
     * Called on every populate; each item's text id becomes both its label and its click id, so
     * ids must be distinct for dispatch to tell rows apart.
     */
    public abstract List<CustomerServiceItem> getItems();

    /**
     * Receives the view id, which is the item's text resource id, for rows the shared switch does
     * not cover.
     */
    protected abstract void onItemSelected(int itemId);


    private void openStationInfo() {
        Analytics.View.sendScreen("StationPicker");
        // The screen event is sent and the picker fragment built even when the activity is not a
        // NavigationController, in which case nothing is shown.
        final BaseFragment stationPickerFragment = StationFragmentHelper.startFragment(StationsParentFragment.class, StationsJourneyType.INFO, StationPickerClient.STATION_INFORMATION, null);

        if (fragment.getActivity() instanceof NavigationController) {
            ((NavigationController) fragment.getActivity()).navigateTo(stationPickerFragment, null, true);
        }
    }

    /**
     * Wraps the URL in an intent and hands it to the warning dialog instead of starting it, so the
     * link is reached only through that dialog.
     */
    protected void openLeavingAppUrl(final String url) {
        final Intent destinationIntent = IntentUtils.createUrlIntent(url);

        LeavingAppWarningDialogFragment.show(
                fragment,
                destinationIntent,
                R.string.dialog_leaving_app_title,
                R.string.dialog_leaving_app_message);
    }

    private void openSeniorRailDays() {
        // With no NavigationController host, or no activity attached, neither the screen event nor
        // the navigation happens.
        if (fragment.getActivity() instanceof NavigationController) {
            Analytics.View.sendScreen("SeniorRailDays");
            ((NavigationController) fragment.getActivity())
                    .navigateTo(SeniorRailDayFragment.newInstance(), null, true);
        }
    }

    private void openTrainLoading() {
        // The URL is read from the property manager on each tap, not from string resources.
        final String url = PropertyManagerFactory.getPropertyManager().getTrainLoadingUrl();
        final Intent destinationIntent = IntentUtils.createUrlIntent(url);

        LeavingAppWarningDialogFragment.show(
                fragment,
                destinationIntent,
                R.string.dialog_leaving_app_title,
                R.string.dialog_leaving_app_message);
    }

    protected void openTermsAndConditions() {
        final String url = PropertyManagerFactory.getPropertyManager().getTermsAndConditionsUrl();
        final Intent destinationIntent = IntentUtils.createUrlIntent(url);

        LeavingAppWarningDialogFragment.show(
                fragment,
                destinationIntent,
                R.string.dialog_leaving_app_title,
                R.string.dialog_leaving_app_message);
    }

    protected void sendAppFeedback() {
        // Builds an email intent from a chooser title, the configured feedback address, a subject
        // formatted with the toc_name string, and a fixed body.
        final Intent intent = IntentUtils.createFeedbackEmailIntent(
                fragment.getActivity(),
                fragment.getString(R.string.customer_serv_send_app_feedback_chooser),
                PropertyManagerFactory.getPropertyManager().getFeedbackEmail(),
                    fragment.getString(R.string.customer_serv_send_app_feedback_subject_format, fragment.getString(R.string.toc_name)),
                fragment.getString(R.string.customer_serv_send_app_feedback_body));

        // FLAG_ACTIVITY_NEW_TASK is added before launching through the fragment with the fixed
        // request code 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivityForResult(intent, 0);
    }

    protected void openAbout() {
        // Same guard as the other in-app destinations: the About screen event is sent only when
        // navigation will happen.
        if (fragment.getActivity() instanceof NavigationController) {
            Analytics.View.sendScreen("About");
            ((NavigationController) fragment.getActivity())
                    .navigateTo(AboutFragment.newInstance(), null, true);
        }
    }
}
