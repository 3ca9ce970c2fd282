/*
 * Hosts the journey detail screen by adding a map fragment and a content fragment as children in
 * one frame. They are added only on first creation, because the child fragment manager restores
 * them itself after recreation, and adding them again would duplicate them. Both children get the
 * inherited journey; only the content fragment also gets the request. Each child is tagged with
 * its own generateTag, and the action bar title is set on each resume.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.londonmidland.ontrack.R;

public class JourneyResultDetailParentFragment extends BaseJourneyResultFragment {

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journey_result_details_parent, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.disallowAddToBackStack();
            addTaggedFragment(
                    transaction,
                    JourneyResultFragmentHelper.newFragment(JourneyResultDetailMapFragment.class, journey));
            addTaggedFragment(
                    transaction,
                    JourneyResultFragmentHelper.newFragment(
                            JourneyResultDetailContentFragment.class, journey, request));
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.train_details));
    }

    /**
     * The Tagged bound provides the tag each child is registered under in the shared frame.
     */
    public <F extends Fragment & Tagged> void addTaggedFragment(
            final FragmentTransaction transaction, final F fragment) {
        transaction.add(R.id.journey_result_details_parent_frame, fragment, fragment.generateTag());
    }
}
