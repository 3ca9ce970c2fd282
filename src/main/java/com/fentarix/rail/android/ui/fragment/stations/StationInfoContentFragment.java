/*
 * Shows a station's address and a row of facility icons, and handles taps that open an external
 * map or push the accessibility screen. The station and stationKey come from
 * BaseStationInfoFragment. Each load refreshes the address and facilities after the base class has
 * handled the cursor. Facilities are updated only after the first pre-draw has set preDrawn.
 * Resume, load completion and the pre-draw callback all call the update methods, and their guards
 * make the order of these events unimportant.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.Facility;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.londonmidland.ontrack.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Single fragment representing Station Information data.
 */
public class StationInfoContentFragment extends BaseStationInfoFragment {
    TextView addressText;
    View facilitySeating;
    View facilityTrolleys;
    View facilityRefresh;
    View facilityAtms;
    View facilityToilets;
    View facilityPayPhones;
    View facilityWiFi;
    View facilityPostbox;
    View facilityShops;
    /**
     * Set once by the first pre-draw callback and never reset; until then updateFacilities returns
     * early.
     */
    private boolean preDrawn;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_station_info_content, container, false);

    }

    @Override public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Facilities are only shown once the view is about to be drawn
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // Removing the listener makes this run only for the first frame; returning true
                // lets that frame be drawn.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                preDrawn = true;
                updateFacilities();
                return true;
            }
        });
    }

    @Override public void onResume() {
        super.onResume();

        // Refreshing on resume covers data that was loaded while the fragment was not resumed.
        updateAddress();
        updateFacilities();
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery journeyQuery) {
        // Both refreshes read the inherited station, so they run after the base class has
        // processed the new cursor.
        super.onLoadFinished(loader, data, journeyQuery);

        updateAddress();
        updateFacilities();
    }

    public void onClickAddress(View view) {
        if (station == null) return;
        // Locale.US forces a dot as the decimal separator, and %f gives six decimals. For example,
        // latitude 52.4778 and longitude -1.899 give "loc:52.477800+-1.899000(" then the heading
        // label and ")", at zoom 16 on the standard map.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "http://maps" + ".google.com/maps?z=16&t=m&q=loc:%f+%f(%s)", station.getLatitude(), station.getLongitude(), getString(R.string.station_info_heading_format, station.getName()))));
        // NEW_TASK starts the map viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickAccessAndMobility(View view) {
        if (station == null) return;
        Analytics.StationInfoEvent.send("OpenAccessibility", stationKey);
        // The accessibility fragment is added on top of the current content rather than replacing
        // it. Putting the transaction on the back stack lets Back return here. stationKey is
        // passed as its CRS code.
        getTopFragmentManager().beginTransaction().addToBackStack(null).add(R.id.station_info_parent_frame, StationInfoAccessibilityFragment.newInstance(stationKey)).commit();
    }

    private void updateAddress() {
        if (station == null) return;
        List<String> addressLines = station.getAddress().getLines();
        if (addressLines == null || addressLines.isEmpty()) return;
        // First line, then the second line if there is one, then the postcode
        String firstLine = addressLines.get(0);
        // An empty or null postcode becomes "" through formatLine, so no blank line is added.
        String postcode = formatLine(station.getAddress().getPostcode());
        String secondLine;
        if (addressLines.size() > 1)
            secondLine = addressLines.get(1);
        else
            secondLine = null;
        // For example, lines ["1 High St", "Town"] with postcode "AB1 2CD" give "1 High
        // St\nTown\nAB1 2CD". A single line with no postcode gives just "1 High St".
        addressText.setText(firstLine + formatLine(secondLine) + postcode);
    }

    private String formatLine(String line) {
        // Puts a newline before non-empty text so each part starts on its own line; null or empty
        // text gives "".
        return !TextUtils.isEmpty(line) ? "\n" + line : "";
    }

    private void updateFacilities() {
        // Needs both the loaded station and a first frame; whichever comes later triggers the real
        // update.
        if (station == null || !preDrawn) return;
        Map<Facility, Boolean> consolidatedFacilities = station.getFacilities();
        for (Facility facility : consolidatedFacilities.keySet()) {
            Boolean available = consolidatedFacilities.get(facility);
            // A facility with a null value is shown as unavailable. Facilities missing from the
            // map leave their icon in the state set by the layout.
            if (available == null) setFacilityEnabled(facility, false);
            else setFacilityEnabled(facility, available);
        }
    }

    private void setFacilityEnabled(Facility facility, boolean enabled) {
        // STATION_BUFFET drives the refreshments icon. Any facility without a case here has no
        // icon and is ignored.
        switch (facility) {
            case ATM_MACHINE: {
                facilityAtms.setEnabled(enabled);
                break;
            }
            case POST_BOX: {
                facilityPostbox.setEnabled(enabled);
                break;
            }
            case SEATED_AREA: {
                facilitySeating.setEnabled(enabled);
                break;
            }
            case SHOPS: {
                facilityShops.setEnabled(enabled);
                break;
            }
            case TELEPHONES: {
                facilityPayPhones.setEnabled(enabled);
                break;
            }
            case TOILETS: {
                facilityToilets.setEnabled(enabled);
                break;
            }
            case TROLLEYS: {
                facilityTrolleys.setEnabled(enabled);
                break;
            }
            case WI_FI: {
                facilityWiFi.setEnabled(enabled);
                break;
            }
            case STATION_BUFFET: {
                facilityRefresh.setEnabled(enabled);
                break;
            }
            default:
                // Do nothing.
        }
    }
}
