/*
 * ButterKnife injector for HeaderViewHolder: inject looks up eleven views in the given source by
 * resource id and stores each in its field on the target, and reset clears the same fields.
 * ButterKnife.inject in the HeaderViewHolder constructor drives inject, so the id-to-field pairs
 * here must match both the holder's fields and the layout it is built from.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class HeaderViewHolder$$ViewInjector<T extends HeaderViewHolder> implements ButterKnife.Injector<T> {
    /**
     * finder hides how source is searched, so the same code serves a View, Activity or Dialog
     * source; view is reused as a scratch variable for each lookup.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws with the quoted field description if the id is absent, so a
        // layout missing any of these ids breaks holder construction instead of leaving a null
        // field.
        view = finder.findRequiredView(source, R.id.ticket_ref_icon, "field 'ticketIcon'");
        // castView converts to the field's declared type, ImageView here, and reports the field
        // name if the view is of another type.
        target.ticketIcon = finder.castView(view, R.id.ticket_ref_icon, "field 'ticketIcon'");
        view = finder.findRequiredView(source, R.id.journey_icon, "field 'journeyIcon'");
        target.journeyIcon = finder.castView(view, R.id.journey_icon, "field 'journeyIcon'");
        view = finder.findRequiredView(source, R.id.date_of_travel, "field 'dateOfTravel'");
        target.dateOfTravel = finder.castView(view, R.id.date_of_travel, "field 'dateOfTravel'");
        view = finder.findRequiredView(source, R.id.departure_time_and_station, "field 'departureTimeAndStation'");
        target.departureTimeAndStation = finder.castView(view, R.id.departure_time_and_station, "field 'departureTimeAndStation'");
        view = finder.findRequiredView(source, R.id.arrival_time_and_station, "field 'arrivalTimeAndStation'");
        target.arrivalTimeAndStation = finder.castView(view, R.id.arrival_time_and_station, "field 'arrivalTimeAndStation'");
        view = finder.findRequiredView(source, R.id.duration_and_changes, "field 'durationAndChanges'");
        target.durationAndChanges = finder.castView(view, R.id.duration_and_changes, "field 'durationAndChanges'");
        view = finder.findRequiredView(source, R.id.order_collection_reference, "field 'orderCollectionReference'");
        target.orderCollectionReference = finder.castView(view, R.id.order_collection_reference, "field 'orderCollectionReference'");
        view = finder.findRequiredView(source, R.id.price, "field 'price'");
        target.price = finder.castView(view, R.id.price, "field 'price'");
        view = finder.findRequiredView(source, R.id.collection_information_short, "field 'collectionInformationShort'");
        target.collectionInformationShort = finder.castView(view, R.id.collection_information_short, "field 'collectionInformationShort'");
        view = finder.findRequiredView(source, R.id.collection_information_full, "field 'collectionInformationFull'");
        target.collectionInformationFull = finder.castView(view, R.id.collection_information_full, "field 'collectionInformationFull'");
        view = finder.findRequiredView(source, R.id.ticket_ref_lyt, "field 'ticketRefLayout'");
        target.ticketRefLayout = finder.castView(view, R.id.ticket_ref_lyt, "field 'ticketRefLayout'");
    }

    /**
     * Drops every reference taken by inject so the target no longer keeps the views alive; this
     * list must stay in step with inject.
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
