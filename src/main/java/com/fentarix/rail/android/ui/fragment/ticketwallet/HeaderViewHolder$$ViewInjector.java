package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

/**
 * Binds each field by its layout id. T extends HeaderViewHolder, so subclasses of the holder can
 * reuse this injector.
 */
public class HeaderViewHolder$$ViewInjector<T extends HeaderViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each id is looked up twice, first on source and then on the found view. The quoted
        // string names the target field and must be kept in step when a field is renamed.
        view = finder.a(source, R.id.ticket_ref_icon, "field 'ticketIcon'");
        target.ticketIcon = finder.a(view, R.id.ticket_ref_icon, "field 'ticketIcon'");
        view = finder.a(source, R.id.journey_icon, "field 'journeyIcon'");
        target.journeyIcon = finder.a(view, R.id.journey_icon, "field 'journeyIcon'");
        view = finder.a(source, R.id.date_of_travel, "field 'dateOfTravel'");
        target.dateOfTravel = finder.a(view, R.id.date_of_travel, "field 'dateOfTravel'");
        view = finder.a(source, R.id.departure_time_and_station, "field 'departureTimeAndStation'");
        target.departureTimeAndStation = finder.a(view, R.id.departure_time_and_station, "field 'departureTimeAndStation'");
        view = finder.a(source, R.id.arrival_time_and_station, "field 'arrivalTimeAndStation'");
        target.arrivalTimeAndStation = finder.a(view, R.id.arrival_time_and_station, "field 'arrivalTimeAndStation'");
        view = finder.a(source, R.id.duration_and_changes, "field 'durationAndChanges'");
        target.durationAndChanges = finder.a(view, R.id.duration_and_changes, "field 'durationAndChanges'");
        view = finder.a(source, R.id.order_collection_reference, "field 'orderCollectionReference'");
        target.orderCollectionReference = finder.a(view, R.id.order_collection_reference, "field 'orderCollectionReference'");
        view = finder.a(source, R.id.price, "field 'price'");
        target.price = finder.a(view, R.id.price, "field 'price'");
        view = finder.a(source, R.id.collection_information_short, "field 'collectionInformationShort'");
        target.collectionInformationShort = finder.a(view, R.id.collection_information_short, "field 'collectionInformationShort'");
        view = finder.a(source, R.id.collection_information_full, "field 'collectionInformationFull'");
        target.collectionInformationFull = finder.a(view, R.id.collection_information_full, "field 'collectionInformationFull'");
        view = finder.a(source, R.id.ticket_ref_lyt, "field 'ticketRefLayout'");
        target.ticketRefLayout = finder.a(view, R.id.ticket_ref_lyt, "field 'ticketRefLayout'");
    }

    /**
     * Clears exactly the fields that inject sets. Keep both lists the same when a view is added or
     * removed.
     */
    @Override public void reset(T target) {
        target.ticketIcon = null;
        target.journeyIcon = null;
        target.dateOfTravel = null;
        target.departureTimeAndStation = null;
        target.arrivalTimeAndStation = null;
        target.durationAndChanges = null;
        target.orderCollectionReference = null;
        target.price = null;
        target.collectionInformationShort = null;
        target.collectionInformationFull = null;
        target.ticketRefLayout = null;
    }
}
