/*
 * Shows a list of message strings, taken from the fragment arguments, under a service-disruption
 * title. Both factories store a String array under the MESSAGES key. onCreate reads that array
 * back, and onViewCreated hands it to a DisruptionBulletinAdapter, so the arguments must be set
 * before the fragment is created, which both factories do.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;

public class NrccMessagesListFragment extends BaseListFragment {

    public static final String TAG = NrccMessagesListFragment.class.getSimpleName();

    private static final String MESSAGES = "MESSAGES";

    private String[] messages;

    public static NrccMessagesListFragment newInstance(String[] messages) {
        NrccMessagesListFragment fragment = new NrccMessagesListFragment();
        Bundle args = new Bundle();
        args.putStringArray(MESSAGES, messages);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the array from whichever of status and description are non-empty, in that order. A
     * status of "Delayed" with an empty description gives a one-element array; two empty values
     * give an empty array.
     */
    public static NrccMessagesListFragment newInstance(String status, String description) {
        NrccMessagesListFragment fragment = new NrccMessagesListFragment();
        Bundle args = new Bundle();
        ArrayList<String> list = new ArrayList<String>(2);
        if (!TextUtils.isEmpty(status)) {
            list.add(status);
        }
        if (!TextUtils.isEmpty(description)) {
            list.add(description);
        }
        args.putStringArray(MESSAGES, list.toArray(new String[list.size()]));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = getArguments().getStringArray(MESSAGES);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setAdapter(new DisruptionBulletinAdapter(getActivity(), messages));
        setListShown(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.current_service_disruptions));
    }

    /**
     * No empty-list text is supplied.
     */
    @Override
    protected CharSequence getEmptyText() {
        return null;
    }
}
