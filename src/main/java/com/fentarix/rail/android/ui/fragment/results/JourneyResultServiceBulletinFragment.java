/*
 * Lists the current service bulletins of a journey, which newInstance passes in through the
 * arguments. The journey is read in onCreate, so it is set before onViewCreated builds the adapter
 * from its bulletins. The list is shown at once with no empty text, and the action bar title is
 * set on each resume.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.londonmidland.ontrack.R;

public class JourneyResultServiceBulletinFragment extends BaseListFragment {

    public static final String TAG = JourneyResultServiceBulletinFragment.class.getSimpleName();

    private Journey journey;

    public static JourneyResultServiceBulletinFragment newInstance(final Journey journey) {
        final JourneyResultServiceBulletinFragment fragment = new JourneyResultServiceBulletinFragment();

        final Bundle args = new Bundle();
        args.putParcelable("journey", journey);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one newInstance writes; if the arguments hold no journey,
        // onViewCreated fails when it reads the bulletins.
        journey = (Journey) getArguments().getParcelable("journey");
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setAdapter(new JourneyResultServiceBulletinAdapter(getActivity(), journey.getServiceBulletins()));
        // The bulletins are already in memory, so the list is shown at once.
        setListShown(true);
    }

    @Override
    protected CharSequence getEmptyText() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.current_service_disruptions));
    }
}
