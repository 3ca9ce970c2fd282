/*
 * Shows the customer-service screen. A flavour-specific ContactUs adapter is built when the
 * fragment is constructed, and once the views exist it fills the list container.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.londonmidland.ontrack.R;

public class CustomerServiceParentFragment extends BaseFragment {

    public static CustomerServiceParentFragment newInstance() {
        // The analytics screen event fires only through this factory, so an instance built with
        // the constructor directly does not send it.
        Analytics.View.sendScreen("CustomerService");
        return new CustomerServiceParentFragment();
    }

    LinearLayout listLayout;

    private ContactUs contactUs;

    public CustomerServiceParentFragment() {
        // Because this runs in the constructor, every instance, including one recreated by the
        // system, gets an adapter for the detected flavour.
        contactUs = AbstractContactUsAdapterFactory.create(this, Flavour.detect());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listLayout must already be bound when this runs, since populate receives it directly.
        contactUs.populate(listLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        mAppCompatActivity.getSupportActionBar().setTitle(R.string.customer_serv_title);
    }
}
