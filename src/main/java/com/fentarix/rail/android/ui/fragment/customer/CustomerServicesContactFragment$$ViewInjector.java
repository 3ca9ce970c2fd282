/*
 * Binds the contact list container to the fragment's listLayout field, throwing if the layout
 * lacks that id, and clears the field on reset.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class CustomerServicesContactFragment$$ViewInjector<T extends CustomerServicesContactFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.customer_services_linear_layout, "field 'mLinearLayout'");
        // castView checks that the container is a LinearLayout; the field description names it in
        // any error.
        target.listLayout = (LinearLayout) finder.castView(view, R.id.customer_services_linear_layout, "field 'mLinearLayout'");
    }

    @Override
    public void reset(T target) {
        target.listLayout = null;
    }
}
