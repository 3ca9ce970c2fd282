/*
 * Supplies the general menu rows and handles the contact, website and delay-repay rows that the
 * shared switch in BasicContactUsAdapter leaves to subclasses. Which extra rows appear depends on
 * the detected app flavour, and the base class dispatches every other row.
 */
package com.fentarix.rail.android.ui.fragment.customer.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.customer.ContactUsValues;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceItem;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment;
import com.fentarix.rail.android.ui.fragment.customer.DelayRepayFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultContactUsAdapter extends BasicContactUsAdapter {
    /**
     * A separate reference to the same host fragment, since the base class keeps its own copy
     * private.
     */
    private Fragment fragment;

    public DefaultContactUsAdapter(final Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }


    @Override
    public List<CustomerServiceItem> getItems() {
        // An anonymous ArrayList subclass filled in its initializer; a fresh list is built on each
        // call, and its order is the on-screen order.
        return new ArrayList<CustomerServiceItem>() {{
            add(new CustomerServiceItem(R.string.menu_station_info));
            add(new CustomerServiceItem(R.string.customer_serv_contact_us));
            add(new CustomerServiceItem(R.string.customer_serv_deplay_repay));
            add(new CustomerServiceItem(R.string.customer_serv_visit_website));

            // SOUTHERN adds train loading and senior rail days, and SOUTHEASTERN adds the
            // newsletter and two-for-one offers, giving nine rows; any other flavour adds neither,
            // giving seven. The base switch handles all four of these extra rows.
            if (Flavour.detect() == Flavour.SOUTHERN) {
                add(new CustomerServiceItem(R.string.customer_serv_train_loading));
                add(new CustomerServiceItem(R.string.customer_serv_senior_rail_days));
            } else if (Flavour.detect() == Flavour.SOUTHEASTERN) {
                add(new CustomerServiceItem(R.string.customer_serv_eNewsletter));
                add(new CustomerServiceItem(R.string.customer_serv_2for1_offers));
            }

            add(new CustomerServiceItem(R.string.customer_serv_terms_and_cond));
            add(new CustomerServiceItem(R.string.customer_serv_send_app_feedback));
            add(new CustomerServiceItem(R.string.about));
        }};
    }

    @Override
    protected void onItemSelected(final int itemId) {
        // Ids that are not listed here fall through without effect.
        switch (itemId) {
            case R.string.customer_serv_contact_us:
                openContactUs();
                break;

            case R.string.customer_serv_visit_website:
                openWebsite();
                break;

            // Navigates straight to a new DelayRepayFragment without sending a screen event.
            case R.string.customer_serv_deplay_repay:
                ((NavigationController) fragment.getActivity()).navigateTo(new DelayRepayFragment(), null, true);
                break;
        }
    }


    private void openContactUs() {
        // Contact details are read from the property manager when the row is tapped and packed
        // into ContactUsValues as email, phone and web URL.
        if (fragment.getActivity() instanceof NavigationController) {
            Analytics.View.sendScreen("ContactUs");
            ((NavigationController) fragment.getActivity())
                    .navigateTo(
                            CustomerServicesContactFragment.newInstance(new ContactUsValues(
                                    PropertyManagerFactory.getPropertyManager().getContactEmail(),
                                    PropertyManagerFactory.getPropertyManager().getContactPhone(),
                                    PropertyManagerFactory.getPropertyManager().getContactWebUrl()
                            )),
                            null,
                            true);
        }
    }

    private void openWebsite() {
        // Goes through the leaving-app warning, like the base class's external links.
        final String url = PropertyManagerFactory.getPropertyManager().getWebsiteUrl();
        final Intent destinationIntent = IntentUtils.createUrlIntent(url);

        LeavingAppWarningDialogFragment.show(
                fragment,
                destinationIntent,
                R.string.dialog_leaving_app_title,
                R.string.dialog_leaving_app_message);
    }
}
