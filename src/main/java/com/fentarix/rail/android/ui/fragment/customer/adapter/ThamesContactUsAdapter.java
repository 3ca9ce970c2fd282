/*
 * Supplies a menu with separate contact and website rows for Thames and for Northern, and handles
 * those rows plus train loading. The shared rows (station info, senior rail days, terms, feedback
 * and about) are dispatched by BasicContactUsAdapter before onItemSelected is reached. Contact
 * rows open CustomerServicesContactFragment filled from operator-specific property manager values.
 * Website rows open their URLs behind the leaving-app warning dialog.
 */
package com.fentarix.rail.android.ui.fragment.customer.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.customer.ContactUsValues;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceItem;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class ThamesContactUsAdapter extends BasicContactUsAdapter {
    /**
     * Own copy of the host fragment, because the base class field is private.
     */
    private Fragment fragment;


    public ThamesContactUsAdapter(final Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }


    @Override
    public List<CustomerServiceItem> getItems() {
        // A fixed list of ten rows that does not depend on flavour, rebuilt on every call; its
        // order is the display order.
        return new ArrayList<CustomerServiceItem>() {{
            add(new CustomerServiceItem(R.string.menu_station_info));
            add(new CustomerServiceItem(R.string.customer_serv_contact_us_thames));
            add(new CustomerServiceItem(R.string.customer_serv_contact_us_northern));
            add(new CustomerServiceItem(R.string.customer_serv_visit_thames_website));
            add(new CustomerServiceItem(R.string.customer_serv_visit_northern_website));
            // Train loading and senior rail days are listed for every use of this adapter, with no
            // flavour check.
            add(new CustomerServiceItem(R.string.customer_serv_train_loading));
            add(new CustomerServiceItem(R.string.customer_serv_senior_rail_days));
            add(new CustomerServiceItem(R.string.customer_serv_terms_and_cond));
            add(new CustomerServiceItem(R.string.customer_serv_send_app_feedback));
            add(new CustomerServiceItem(R.string.about));
        }};
    }


    @Override
    protected void onItemSelected(final int itemId) {
        // Ids that are not matched here do nothing.
        switch (itemId) {
            case R.string.customer_serv_train_loading:
                openTrainLoading();
                break;

            case R.string.customer_serv_contact_us_thames:
                openThamesContacts();
                break;

            case R.string.customer_serv_contact_us_northern:
                openNorthernContacts();
                break;

            case R.string.customer_serv_visit_thames_website:
                openThamesWebsite();
                break;

            case R.string.customer_serv_visit_northern_website:
                openNorthernWebsite();
                break;
        }
    }


    /**
     * Private to this class, and it follows the same steps as the base class's train-loading
     * handler: URL from the property manager, opened through the warning dialog.
     */
    private void openTrainLoading() {
        final String url = PropertyManagerFactory.getPropertyManager().getTrainLoadingUrl();
        final Intent destinationIntent = IntentUtils.createUrlIntent(url);

        LeavingAppWarningDialogFragment.show(
                fragment,
                destinationIntent,
                R.string.dialog_leaving_app_title,
                R.string.dialog_leaving_app_message);
    }

    private void openThamesContacts() {
        // The screen event and the navigation occur only when the host activity is a
        // NavigationController.
        if (fragment.getActivity() instanceof NavigationController) {
            // Both contact screens report the same ContactUs screen name, so analytics does not
            // distinguish Thames from Northern.
            Analytics.View.sendScreen("ContactUs");
            ((NavigationController) fragment.getActivity())
                    .navigateTo(
                            CustomerServicesContactFragment.newInstance(new ContactUsValues(
                                    PropertyManagerFactory.getPropertyManager().getThamesContactEmail(),
                                    PropertyManagerFactory.getPropertyManager().getThamesContactPhone(),
                                    PropertyManagerFactory.getPropertyManager().getContactWebUrl()
                            )),
                            null,
                            true);
        }
    }

    private void openNorthernContacts() {
        // Same as the Thames variant but with the Northern email and phone; both variants use the
        // shared contact web URL.
        if (fragment.getActivity() instanceof NavigationController) {
            Analytics.View.sendScreen("ContactUs");
            ((NavigationController) fragment.getActivity())
                    .navigateTo(
                            CustomerServicesContactFragment.newInstance(new ContactUsValues(
                                    PropertyManagerFactory.getPropertyManager().getNorthernContactEmail(),
                                    PropertyManagerFactory.getPropertyManager().getNorthernContactPhone(),
                                    PropertyManagerFactory.getPropertyManager().getContactWebUrl()
                            )),
                            null,
                            true);
        }
    }

    private void openThamesWebsite() {
        // The Thames and Northern website rows differ only in which property supplies the URL.
        final String url = PropertyManagerFactory.getPropertyManager().getThamesWebsiteUrl();
        final Intent destinationIntent = IntentUtils.createUrlIntent(url);

        LeavingAppWarningDialogFragment.show(
                fragment,
                destinationIntent,
                R.string.dialog_leaving_app_title,
                R.string.dialog_leaving_app_message);
    }

    private void openNorthernWebsite() {
        // Northern counterpart of openThamesWebsite, reading the Northern website URL instead.
        final String url = PropertyManagerFactory.getPropertyManager().getNorthernWebsiteUrl();
        final Intent destinationIntent = IntentUtils.createUrlIntent(url);

        LeavingAppWarningDialogFragment.show(
                fragment,
                destinationIntent,
                R.string.dialog_leaving_app_title,
                R.string.dialog_leaving_app_message);
    }
}
