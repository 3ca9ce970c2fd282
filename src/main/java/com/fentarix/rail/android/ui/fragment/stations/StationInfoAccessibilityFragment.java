/*
 * Shows a station's accessibility details as a list of title and text rows built in code inside
 * one linear container. onCreate reads the CRS code, restores any saved ImpairedAccess and builds
 * a provider query, and onActivityCreated starts its loaders. Both the restored value and a loaded
 * cursor row pass through setImpairedAccess, which stores the data and calls populateViews.
 * populateViews does nothing until onViewCreated sets viewReady and calls it again, so the data is
 * shown whether it arrives before or after the view exists. The loaded data is saved across
 * recreation as a parcelable.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.ImpairedAccess;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Single fragment representing Station Accessibility data. Accessible from {@link
 * StationInfoContentFragment}.
 */
public class StationInfoAccessibilityFragment extends BaseFragment implements JourneyProviderListener {
    /**
     * Station code read from the arguments and used to build the station-specific query URI.
     */
    private String crsCode;
    private JourneyProviderManager providerManager;
    /**
     * Last restored or loaded data, kept so onViewCreated can draw it later and
     * onSaveInstanceState can store it.
     */
    private ImpairedAccess impairedAccess;
    /**
     * Package-private so the view injector can assign it; every generated row is added to this
     * container.
     */
    LinearLayout linearLayout;
    /**
     * Kept from onCreateView because the row factories inflate their views after that method has
     * returned.
     */
    private LayoutInflater inflater;
    /**
     * True only between onViewCreated and onDestroyView; it stops populateViews from touching
     * linearLayout when there is no view.
     */
    private boolean viewReady;

    /**
     * Sends the screen analytics event each time an instance is made, and stores the CRS code
     * under the key that onCreate reads back.
     */
    public static final StationInfoAccessibilityFragment newInstance(String crsCode) {
        Analytics.View.sendScreen("StationInfoAccessibility");
        StationInfoAccessibilityFragment fragment = new StationInfoAccessibilityFragment();
        Bundle args = new Bundle(1);
        args.putString("extra_crs_code", crsCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setUri is called first with the generic StationAccessibility URI and then with the one built
     * from crsCode, while the loader ID always comes from the generic URI. The provider manager is
     * only created here; its loaders start in onActivityCreated.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        crsCode = getArguments().getString("extra_crs_code");
        // On recreation the saved data is restored at once; viewReady is still false here, so it
        // is drawn later in onViewCreated rather than now.
        if (savedInstanceState != null) {
            setImpairedAccess((ImpairedAccess) savedInstanceState.getParcelable("extra_impaired_access"));
        }

        // Create provider
        // @formatter:off
        JourneyQuery providerQuery = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.StationAccessibility.contentUri))
                .setUri(JourneyContract.StationAccessibility.contentUri)
                .addProjection("station_crs")
                .addProjection("helpline_contact")
                .addProjection("custom_help_points_available")
                .addProjection("custom_help_points_note")
                .addProjection("staff_help_available")
                .addProjection("staff_help_note")
                .addProjection("induction_loop")
                .addProjection("accessible_ticket_machines_available")
                .addProjection("accessible_ticket_machines_note")
                .addProjection("accessible_booking_office_counter_available")
                .addProjection("accessible_booking_office_counter_note")
                .addProjection("ramp_for_train_access_available")
                .addProjection("ramp_for_train_access_note")
                .addProjection("nearest_station_with_more_facilities_crs")
                .addProjection("nearest_station_with_more_facilities_note")
                .addProjection("national_key_toilets_available")
                .addProjection("national_key_toilets_note")
                .addProjection("step_access_free_coverage")
                .addProjection("step_access_free_note")
                .addProjection("impaired_mobility_set_down_available")
                .addProjection("impaired_mobility_set_down_note")
                .addProjection("wheelchairs_available")
                .addProjection("wheelchairs_note")
                .addProjection("taxis_available")
                .addProjection("taxis_note")
                .addProjection("accessible_public_telephones_available")
                .addProjection("accessible_public_telephones_note")
                .addProjection("ticket_gate_available")
                .addProjection("ticket_gate_note")
                .setUri(JourneyContract.StationAccessibility.buildUri(crsCode))
                .build();
        // @formatter:on
        providerManager = new JourneyProviderManager(getActivity(), this, providerQuery, this);
    }

    /**
     * The inflater is stored for createTitleView and createTextView; the layout is not attached
     * because the fragment system adds the returned view itself.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_station_accessibility, container, false);
    }

    /**
     * Setting the flag first lets populateViews draw any data that came in before the view
     * existed.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        populateViews(impairedAccess);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Results from these loaders arrive in onLoadFinished.
        providerManager.startLoaders();
    }

    @Override public void onResume() {
        super.onResume();
        // The title is applied on every resume rather than once, so it is set again each time this
        // fragment comes back to the foreground.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.station_info_access_mobility_title);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null if nothing has loaded yet; onCreate then passes that null on and
        // populateViews returns early.
        outState.putParcelable("extra_impaired_access", impairedAccess);
    }

    @Override public void onDestroyView() {
        // Cleared before super so that a load finishing after this point does not try to fill a
        // view that is being torn down.
        viewReady = false;
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        viewReady = false;
        // Loaders are destroyed before their manager is dropped, so no more callbacks reach this
        // fragment.
        providerManager.destroyLoaders();
        providerManager = null;
        crsCode = null;
        impairedAccess = null;
        linearLayout = null;
        inflater = null;
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery
            journeyQuery) {
        // Only the first row is used. An empty cursor leaves the current data, such as a restored
        // value, as it is.
        if (data.getCount() > 0) {
            setImpairedAccess(ImpairedAccess.fromCursor(data, 0));
        }
    }

    /**
     * The fragment keeps no reference to the cursor, so there is nothing to release here.
     */
    @Override public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Single entry point for both the restore path and the loader path.
     */
    private void setImpairedAccess(ImpairedAccess impairedAccess) {
        this.impairedAccess = impairedAccess;
        populateViews(impairedAccess);
    }

    /**
     * All rows are removed first, so a restore followed by a load rebuilds the list instead of
     * repeating it. A null availability marks a topic that has only a note, and a null note marks
     * one that has only an availability.
     */
    private void populateViews(ImpairedAccess impairedAccess) {
        if (impairedAccess == null || !viewReady) return;
        linearLayout.removeAllViews();
        addRow(linearLayout, R.string.access_helpline_contact, null, impairedAccess.getHelplineContact());
        addRow(linearLayout, R.string.access_cust_help, impairedAccess.getCustomHelpPointsAvailable(), impairedAccess.getCustomHelpPointsNote());
        addRow(linearLayout, R.string.access_staff_help, impairedAccess.getStaffHelpAvailable(), impairedAccess.getStaffHelpNote());
        addRow(linearLayout, R.string.access_induction_loop, impairedAccess.getInductionLoop(), null);
        addRow(linearLayout, R.string.access_accessible_ticket_machines, impairedAccess.getAccessibleTicketMachinesAvailable(), impairedAccess.getAccessibleTicketMachinesNote());
        addRow(linearLayout, R.string.access_accessible_booking_office, impairedAccess.getAccessibleBookingOfficeCounterAvailable(), impairedAccess.getAccessibleBookingOfficeCounterNote());
        addRow(linearLayout, R.string.access_ramp_for_train, impairedAccess.getRampForTrainAccessAvailable(), impairedAccess.getRampForTrainAccessNote());
        addRow(linearLayout, R.string.access_nearest_station, null, impairedAccess.getNearestStationWithMoreFacilitiesNote());
        addRow(linearLayout, R.string.access_national_key_toilets, impairedAccess.getNationalKeyToiletsAvailable(), impairedAccess.getNationalKeyToiletsNote());
        addRow(linearLayout, R.string.access_step_free, null, impairedAccess.getStepAccessFreeNote());
        addRow(linearLayout, R.string.access_impaired_mobility, impairedAccess.getImpairedMobilitySetDownAvailable(), impairedAccess.getImpairedMobilitySetDownNote());
        addRow(linearLayout, R.string.access_wheelchairs, impairedAccess.getWheelchairsAvailable(), impairedAccess.getWheelchairsNote());
        addRow(linearLayout, R.string.access_taxis, impairedAccess.getTaxisAvailable(), impairedAccess.getTaxisNote());
        addRow(linearLayout, R.string.access_public_telephones, impairedAccess.getAccessiblePublicTelephonesAvailable(), impairedAccess.getAccessiblePublicTelephonesNote());
        addRow(linearLayout, R.string.access_ticket_gate, impairedAccess.getTicketGateAvailable(), null);
        addRow(linearLayout, R.string.access_ticket_gate_comments, null, impairedAccess.getTicketGateNote());
    }

    /**
     * Skips the topic when it has neither a known availability nor a note. For example, an UNKNOWN
     * availability with an empty note adds nothing. A known availability with the note "<b>Ask</b>
     * staff" adds the title, the availability, a Notes heading and "Ask staff". A null
     * availability with a note adds only the title and the note.
     */
    private void addRow(ViewGroup parent, int resId, ImpairedAccess.Available available, String note) {
        if ((available == null || ImpairedAccess.Available.UNKNOWN.equals(available)) && TextUtils.isEmpty(note))
            return;
        parent.addView(createTitleView(resId));
        // The Notes heading is added only when an availability line comes before the note, to keep
        // the two texts apart.
        if (available != null && !ImpairedAccess.Available.UNKNOWN.equals(available)) {
            // capitalizeFully lowercases all but the first letter of each whitespace-separated
            // word, so a constant named SOME_VALUE would read Some_value.
            parent.addView(createTextView(WordUtils.capitalizeFully(available.name())));
            if (!TextUtils.isEmpty(note)) parent.addView(createTitleView(R.string.access_notes));
        }
        // Html.fromHtml removes markup and decodes entities; trim removes the newlines that
        // paragraph tags leave at the ends.
        if (!TextUtils.isEmpty(note)) //noinspection deprecation
            parent.addView(createTextView(Html.fromHtml(note).toString().trim()));
    }

    /**
     * The view is inflated with linearLayout as parent so it gets that parent's layout params, but
     * it is not attached, because addRow adds it in order.
     */
    private TextView createTitleView(int resId) {
        TextView titleText = (TextView) inflater.inflate(R.layout.element_accessibility_title, linearLayout, false);
        titleText.setText(resId);
        return titleText;
    }

    /**
     * Same inflation rule as the title view; it needs inflater, which onCreateView sets.
     */
    private TextView createTextView(String content) {
        TextView contentText = (TextView) inflater.inflate(R.layout.element_accessibility_text, linearLayout, false);
        contentText.setText(content);
        return contentText;
    }
}
