/*
 * Shows the details of one Fare that is passed in through the arguments. It hosts either a pager,
 * when the fare has a decorated return journey, or a single detail fragment, placing it in a
 * placeholder container through the child fragment manager. The options menu has one action, and
 * its title depends on whether the ticket type is a season ticket. Choosing that action pushes a
 * web view for a URL built from the fare. onCreate must read the fare before the menu is prepared,
 * because onPrepareOptionsMenu dereferences it without a null check.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.OtrlWebHelper;
import com.londonmidland.ontrack.R;

public class TicketDetailParentFragment extends BaseFragment {
    private Fare fare;

    /**
     * Android re-creates fragments through a public no-argument constructor, so all state arrives
     * through the arguments that newInstance sets.
     */
    public TicketDetailParentFragment() {
    }

    /**
     * Stores the fare under the "fare" key, which onCreate reads back. Because it lives in the
     * arguments, it survives re-creation.
     */
    public static TicketDetailParentFragment newInstance(Fare fare) {
        Bundle b = new Bundle();
        b.putParcelable("fare", fare);
        TicketDetailParentFragment f = new TicketDetailParentFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ticket_wallet_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.newTicket);

        // Season tickets get the "renew" label. Any other ticket type offers a new journey on the
        // same route.
        if (fare.getTicketType().isSeason()){
            item.setTitle(R.string.renew_season_ticket);
        } else {
            item.setTitle(R.string.new_journey_using_this_route);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case R.id.newTicket:
                Analytics.MenuEvent.send("OpenBuyNow");
                // The URL comes from the fare itself, so the purchase page opens for the same
                // ticket or route that the detail screen shows.
                BaseFragment f = OtrlWebViewFragment.newInstance(OtrlWebHelper.buildFareUrl(fare), 1);
                getNavigationController().pushFragment(f, f.generateTag(), true);
                return false;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        fare = getArguments().getParcelable("fare");
        // The child is added only on first creation. After re-creation the child fragment manager
        // restores the existing child, and adding another would stack a second one.
        if (savedInstanceState == null) {
            if(fare.getDecoratedReturnJourney() != null) {
                showFragment(TicketDetailPagerFragment.newInstance(fare));
            } else {
                // This branch runs only when getDecoratedReturnJourney() is null, so the single
                // detail page shows the outward journey.
                showFragment(TicketDetailFragment.newInstance(fare.getDecoratedOutwardJourney() != null ? fare.getDecoratedOutwardJourney() : fare.getDecoratedReturnJourney()));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies the fragment_placeholder container that showFragment
        // replaces into.
        return inflater.inflate(R.layout.fragment_placeholder, container, false);
    }

    private void showFragment(BaseFragment f) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_placeholder, f);
        // Records the replace on the child back stack under the child's own tag.
        transaction.addToBackStack(f.generateTag());
        transaction.commit();
    }
}
