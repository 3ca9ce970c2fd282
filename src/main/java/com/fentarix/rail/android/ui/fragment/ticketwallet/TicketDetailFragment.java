/*
 * Shows one decorated journey as a vertical list with dividers, using TicketDetailAdapter. The
 * journey travels in the fragment arguments under "decorated_journey". It is read in onCreate,
 * which also sends an analytics event, and is handed to the adapter once the view exists. Each
 * resume sets the action bar title.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.otrl.DecoratedJourney;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.DividerItemDecoration;
import com.londonmidland.ontrack.R;

public class TicketDetailFragment extends BaseFragment {

    RecyclerView listView;

    private DecoratedJourney journey;

    public static TicketDetailFragment newInstance(DecoratedJourney journey) {
        Bundle args = new Bundle();
        // Storing the journey in the arguments lets it survive the fragment being recreated by the
        // system, since arguments are restored along with the fragment.
        args.putParcelable("decorated_journey", journey);
        TicketDetailFragment fragment = new TicketDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.TicketWalletEvent.send("OpenTicketWalletDetails");
        // The key must match the one used in newInstance, or the journey is null.
        this.journey = getArguments().getParcelable("decorated_journey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView.Adapter adapter = new TicketDetailAdapter(getActivity());
        ((TicketDetailAdapter) adapter).setJourney(this.journey);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new DividerItemDecoration(getActivity()));
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when this page becomes active again.
        mAppCompatActivity.getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.ticket));
    }
}
