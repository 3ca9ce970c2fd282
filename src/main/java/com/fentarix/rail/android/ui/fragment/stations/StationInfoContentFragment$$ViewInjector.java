/*
 * Looks up the content fragment's address text, nine facility icons and the accessibility item in
 * the layout, and assigns them to the fragment's fields. It attaches debounced click listeners
 * that forward taps on the address and the accessibility item to the fragment's onClickAddress and
 * onClickAccessAndMobility. reset clears the field references again.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class StationInfoContentFragment$$ViewInjector<T extends StationInfoContentFragment> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup gives both the addressText field and the view that gets the address click
        // listener.
        view = (View) finder.findRequiredView(source, R.id.station_info_address_text, "field 'mAddressText' and method 'onClickAddress'");
        target.addressText = (TextView) finder.castView(view, R.id.station_info_address_text, "field 'mAddressText'");
        // The debouncing listener drops repeated taps that come in quick succession, so a double
        // tap opens only one map.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClickAddress(view);
            }
        });
        target.facilitySeating = (View) finder.findRequiredView(source, R.id.station_info_facility_seating, "field 'mFacilitySeating'");
        target.facilityTrolleys = (View) finder.findRequiredView(source, R.id.station_info_facility_trolleys, "field 'mFacilityTrolleys'");
        target.facilityRefresh = (View) finder.findRequiredView(source, R.id.station_info_facility_refreshments, "field 'mFacilityRefresh'");
        target.facilityAtms = (View) finder.findRequiredView(source, R.id.station_info_facility_atms, "field 'mFacilityATMs'");
        target.facilityToilets = (View) finder.findRequiredView(source, R.id.station_info_facility_toilets, "field 'mFacilityToilets'");
        target.facilityPayPhones = (View) finder.findRequiredView(source, R.id.station_info_facility_payphones, "field 'mFacilityPayPhones'");
        target.facilityWiFi = (View) finder.findRequiredView(source, R.id.station_info_facility_wifi, "field 'mFacilityWiFi'");
        target.facilityPostbox = (View) finder.findRequiredView(source, R.id.station_info_facility_postbox, "field 'mFacilityPostbox'");
        target.facilityShops = (View) finder.findRequiredView(source, R.id.station_info_facility_shops, "field 'mFacilityShops'");
        // The accessibility item is used only for its click, so no field is assigned and reset has
        // nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.station_info_access_mobility_item, "method 'onClickAccessAndMobility'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClickAccessAndMobility(view);
            }
        });
    }

    /**
     * Only fields are cleared; the click listeners stay on the views, which are discarded with the
     * layout.
     */
    @Override public void reset(T target) {
        target.addressText = null;
        target.facilitySeating = null;
        target.facilityTrolleys = null;
        target.facilityRefresh = null;
        target.facilityAtms = null;
        target.facilityToilets = null;
        target.facilityPayPhones = null;
        target.facilityWiFi = null;
        target.facilityPostbox = null;
        target.facilityShops = null;
    }
}
