/*
 * ButterKnife injector for LegViewHolder: inject finds thirteen views in the source by resource id
 * and assigns them to the target's fields, and reset nulls the same fields. It runs from
 * ButterKnife.inject in the holder's constructor, so the ids here, the holder's field types and
 * the leg layout must agree.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class LegViewHolder$$ViewInjector<T extends LegViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws with the quoted field description when the id is missing, so
        // every one of these views must exist in the leg layout.
        view = finder.findRequiredView(source, R.id.origin_icon, "field 'originIcon'");
        // castView checks the view against the field's type, ImageView here, and reports the field
        // name on a mismatch.
        target.originIcon = finder.castView(view, R.id.origin_icon, "field 'originIcon'");
        view = finder.findRequiredView(source, R.id.destination_icon, "field 'destinationIcon'");
        target.destinationIcon = finder.castView(view, R.id.destination_icon, "field 'destinationIcon'");
        view = finder.findRequiredView(source, R.id.travel_mode, "field 'travelMode'");
        target.travelMode = finder.castView(view, R.id.travel_mode, "field 'travelMode'");
        view = finder.findRequiredView(source, R.id.leg_times_container, "field 'legTimesContainer'");
        // legTimesContainer is declared as a plain View, so it is assigned without a cast.
        target.legTimesContainer = view;
        view = finder.findRequiredView(source, R.id.departure_time, "field 'departureTime'");
        target.departureTime = finder.castView(view, R.id.departure_time, "field 'departureTime'");
        view = finder.findRequiredView(source, R.id.origin, "field 'origin'");
        target.origin = finder.castView(view, R.id.origin, "field 'origin'");
        view = finder.findRequiredView(source, R.id.origin_crs, "field 'originCrs'");
        target.originCrs = finder.castView(view, R.id.origin_crs, "field 'originCrs'");
        view = finder.findRequiredView(source, R.id.arrival_time, "field 'arrivalTime'");
        target.arrivalTime = finder.castView(view, R.id.arrival_time, "field 'arrivalTime'");
        view = finder.findRequiredView(source, R.id.destination, "field 'destination'");
        target.destination = finder.castView(view, R.id.destination, "field 'destination'");
        view = finder.findRequiredView(source, R.id.destination_crs, "field 'destinationCrs'");
        target.destinationCrs = finder.castView(view, R.id.destination_crs, "field 'destinationCrs'");
        view = finder.findRequiredView(source, R.id.seat_information, "field 'seatInformation'");
        target.seatInformation = finder.castView(view, R.id.seat_information, "field 'seatInformation'");
        view = finder.findRequiredView(source, R.id.service_disclaimer, "field 'serviceDisclaimer'");
        target.serviceDisclaimer = finder.castView(view, R.id.service_disclaimer, "field 'serviceDisclaimer'");
        view = finder.findRequiredView(source, R.id.disruption_information, "field 'disruptionInformation'");
        target.disruptionInformation = finder.castView(view, R.id.disruption_information, "field 'disruptionInformation'");
    }

    /**
     * Must clear exactly the fields that inject sets, so the holder stops referencing the views
     * once reset.
     */
    @Override public void reset(T target) {
        target.originIcon = null;
        target.destinationIcon = null;
        target.travelMode = null;
        target.legTimesContainer = null;
        target.departureTime = null;
        target.origin = null;
        target.originCrs = null;
        target.arrivalTime = null;
        target.destination = null;
        target.destinationCrs = null;
        target.seatInformation = null;
        target.serviceDisclaimer = null;
        target.disruptionInformation = null;
    }
}
