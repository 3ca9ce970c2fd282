/*
 * Fills one recycled wallet row from a Fare. The journey icon is chosen from the ticket type and
 * return leg. Dates, ticket name and route are set, and the origin and destination names are
 * looked up in the station cache. Each optional time is shown or hidden in both branches, so a
 * reused holder never keeps a previous row's time.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

public class TicketWalletViewHelper {

    public static void bindFare(final Fare fare, ItemsRecyclerAdapter.ViewHolder viewHolder) {

        // Season takes precedence over return. For example, a season fare that also has a return
        // journey still gets the season icon.
        if (fare.getTicketType().isSeason()) {
            viewHolder.journeyTypeIcon.setBackgroundResource(R.drawable.icn_season);
        } else if (fare.getReturnJourney() != null) {
            viewHolder.journeyTypeIcon.setBackgroundResource(R.drawable.icn_outbound_return);
        } else {
            viewHolder.journeyTypeIcon.setBackgroundResource(R.drawable.icn_outbound);
        }
        viewHolder.ticketDates.setText(fare.getJourneyDates());
        viewHolder.infoText.setText(fare.getTicketType().getName());
        viewHolder.routeInfo.setText(fare.getRoute().getDescription());
        viewHolder.legFromStartCircle.setBackgroundResource(fare.getOriginIcon());

        // A null time hides the view with GONE rather than leaving it empty, so it takes no space
        // in the row.
        if (fare.getJourneyDepartTime() != null) {
            viewHolder.legFromTime.setVisibility(View.VISIBLE);
            viewHolder.legFromTime.setText(fare.getJourneyDepartTime());
        } else {
            viewHolder.legFromTime.setVisibility(View.GONE);
        }

        // Both names are resolved per bind through the cache using the fare's origin and
        // destination codes. getName is called on the result directly, so each lookup must return
        // a station.
        StationLruCache stationCache = StationLruCache.getInstance();
        GAGApplication application = GAGApplication.getInstance();
        viewHolder.legFromName.setText(stationCache.getStationByNlc(fare.getOrigin(), application).getName());
        viewHolder.legFromEndCircle.setBackgroundResource(fare.getDestinationIcon());

        if (fare.getJourneyArriveTime() != null) {
            viewHolder.legToTime.setVisibility(View.VISIBLE);
            viewHolder.legToTime.setText(fare.getJourneyArriveTime());
        } else {
            viewHolder.legToTime.setVisibility(View.GONE);
        }
        viewHolder.legToName.setText(stationCache.getStationByNlc(fare.getDestination(), application).getName());

    }
}
