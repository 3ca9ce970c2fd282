/*
 * Shows the contact options for one set of contact values: a header with linkified text, then one
 * row per ContactUsItem, with dividers between them. Tapping a row launches the dial, email or web
 * intent for that item's type, using the matching value from ContactUsValues. The values come from
 * the arguments on first creation and from saved state after that. onCreateView must run before
 * populateList, because it stores the inflater and values that the row builders use.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.londonmidland.ontrack.R;

public class CustomerServicesContactFragment extends BaseFragment {

    /**
     * The same key is used for the arguments and for saved state.
     */
    private static final String CONTACT_PARAM = "com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment.CONTACT_PARAM";

    public static final CustomerServicesContactFragment newInstance(ContactUsValues contactValues) {
        final CustomerServicesContactFragment fragment = new CustomerServicesContactFragment();
        final Bundle arguments = new Bundle();

        arguments.putSerializable(CONTACT_PARAM, contactValues);
        fragment.setArguments(arguments);

        return fragment;
    }

    LinearLayout listLayout;

    private LayoutInflater inflater;
    private ContactUsValues contactValues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved state is preferred. On first creation the arguments must be present, which
        // newInstance ensures.
        if (savedInstanceState != null) {
            contactValues = (ContactUsValues) savedInstanceState.get(CONTACT_PARAM);

        } else {
            contactValues = (ContactUsValues) getArguments().getSerializable(CONTACT_PARAM);
        }

        // The inflater is kept for the row builders, which run later from onViewCreated.
        this.inflater = inflater;

        return inflater.inflate(R.layout.fragment_customer_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        populateList();
    }

    @Override
    public void onResume() {
        super.onResume();

        mAppCompatActivity.getSupportActionBar().setTitle(R.string.customer_serv_contact_us);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the values here keeps them across recreation, and onCreateView reads them back
        // before falling back to the arguments.
        outState.putSerializable(CONTACT_PARAM, contactValues);
    }

    private void onItemClicked(ContactUsItem item) {
        switch (item.type) {
            case EMAIL:
                composeEmail();
                break;

            case PHONE:
                dialPhone();
                break;

            case WEB:
                openWebsite();
                break;
        }
    }

    private void dialPhone() {
        // Each action starts its intent with request code 0.
        startActivityForResult(IntentUtils.dialIntent(contactValues.getValue(ContactUsType.PHONE)), 0);
    }

    private void composeEmail() {
        // The chooser title, recipient, a subject formatted with the operator name, and the body
        // are passed to IntentUtils to build the email intent.
        final Intent intent = IntentUtils.emailIntent(getActivity(),
                                                        getString(R.string.customer_serv_contact_us_email_chooser),
                                                        contactValues.getValue(ContactUsType.EMAIL),
                                                        getString(R.string.customer_serv_contact_us_email_subject_format, getString(R.string.toc_name)),
                                                        getString(R.string.customer_serv_contact_us_email_body));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityForResult(intent, 0);
    }

    private void openWebsite() {
        final Intent intent = IntentUtils.webIntent(contactValues.getValue(ContactUsType.WEB));
        startActivityForResult(intent, 0);
    }

    private final void populateList() {
        // Returning early when children already exist keeps a repeated onViewCreated on the same
        // layout from adding the rows twice.
        if (listLayout == null || listLayout.getChildCount() > 0) {
            // no view or content already present
            return;
        }

        // With the two ContactUsItem constants this adds six children: a header, a divider, then
        // each item followed by its own divider.
        listLayout.addView(createHeader(listLayout));
        listLayout.addView(createDivider(listLayout));

        for (ContactUsItem item : ContactUsItem.values()) {
            TextView text = createItemView(item, listLayout);
            listLayout.addView(text);

            listLayout.addView(createDivider(listLayout));
        }
    }

    private final View createHeader(LinearLayout parent) {
        TextView headerView = (TextView) inflater.inflate(R.layout.element_customer_serv_header_item, parent, false);

        // Linkify.ALL turns addresses, numbers and URLs in the header text into links, and the
        // movement method makes them respond to taps.
        Linkify.addLinks(headerView, Linkify.ALL);
        headerView.setMovementMethod(LinkMovementMethod.getInstance());

        return headerView;
    }

    private final TextView createItemView(ContactUsItem item, LinearLayout parent) {
        // Inflating against the parent without attaching gives the row layout params from the
        // parent; the caller adds it.
        TextView text = (TextView) inflater.inflate(R.layout.element_customer_serv_item, parent, false);
        text.setText(item.labelResId);

        text.setOnClickListener(itemClickListener);
        // The tag carries the item, so the one shared listener can tell which row was tapped.
        text.setTag(item);

        return text;
    }

    private final View createDivider(LinearLayout parent) {
        View divider = inflater.inflate(R.layout.include_gag_divider, parent, false);

        return divider;
    }

    /**
     * One listener serves every row; a view with no ContactUsItem tag is ignored.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactUsItem item = (ContactUsItem) v.getTag();

            if (item != null) {
                onItemClicked(item);
            }
        }
    };
}
