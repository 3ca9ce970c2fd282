/*
 * Shows one station on the map as a marker whose bitmap is drawn from a label layout holding the
 * station name. The helper loads the station row. onLoadFinished turns row 0 into a Station, and
 * showStation draws only once that station exists and layoutReady has been set by the first
 * pre-draw after the map is ready. Whichever of the two comes second draws the marker. A global
 * layout listener redraws when the view height differs from the height recorded at that pre-draw,
 * and onMapReleased removes it. moveCamera zooms to the station and then scrolls to offset it
 * against the parent's filler area.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseMapFragment;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.londonmidland.ontrack.R;

import java.util.Arrays;

public class StationInfoMapFragment extends BaseMapFragment implements JourneyProviderListener, Tagged {

    /**
     * Created with the fragment; onDestroy stops loading and then drops it.
     */
    protected StationInfoHelper<StationInfoMapFragment> helper = new StationInfoHelper<>(this);
    private String crsCode;
    /**
     * View height recorded at the first pre-draw; the layout listener compares later heights
     * against it.
     */
    private volatile int mapHeight = 0;
    private Station station;
    private LatLngBounds bounds;
    private LatLng position;
    private MarkerOptions markerOptions;
    /**
     * Set only by the pre-draw callback; until then showStation and the layout listener do
     * nothing.
     */
    private volatile boolean layoutReady;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crsCode = helper.getCrsCode();

        // The provider has to exist before onActivityCreated calls startLoading.
        helper.createProvider();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helper.startLoading();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        helper.stopLoading();
        helper = null;
    }

    @Override public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        final View view = this.getView();
        // Without an observer neither listener is registered, so layoutReady stays false and
        // showStation keeps returning early.
        if (view.getViewTreeObserver() == null) return;

        // The view height is read once the view is about to be drawn
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // The height is taken at pre-draw because by then the view has been measured and
                // laid out.
                mapHeight = view.getHeight();
                layoutReady = true;
                showStation();
                return true;
            }
        });

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                int height = view.getHeight();
                // Layout passes before the first pre-draw are ignored, since mapHeight is not yet
                // recorded.
                if (!layoutReady) return;
                // A changed height moves the centre used by moveCamera, so the station is drawn
                // and positioned again; the activity check skips this once the fragment is
                // detached.
                if (height != mapHeight && getActivity() != null) showStation();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    @Override protected void onMapReleased() {
        // Removes the layout listener only when the view and its observer still exist.
        if (getView() == null || getView().getViewTreeObserver() == null) return;
        // Removes the layout listener registered in onMapReady.
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    @Override public String generateTag() {
        return helper.generateTag();
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery journeyQuery) {
        // Row 0 gives null on an empty cursor, and showStation then returns early.
        station = helper.loadStation(data, 0);
        if (getActivity() != null) {
            showStation();
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void showStation() {
        if (station == null || !layoutReady) return;
        // Clearing first keeps a single marker when showStation runs again after a reload or a
        // height change.
        map.clear();

        position = new LatLng(station.getLatitude(), station.getLongitude());
        bounds = buildBounds(Arrays.asList(position));

        markerOptions = createMarkerOptions(position, createMarkerBitmap(station.getName()));
        map.addMarker(markerOptions);

        moveCamera();

    }

    @SuppressWarnings("ConstantConditions")
    private Bitmap createMarkerBitmap(String stationName) {
        // Inflated without a parent, so it is measured and laid out by hand below before it is
        // drawn.
        ViewGroup markerTag = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_marker_container, null);
        TextView textCaption = (TextView) markerTag.findViewById(R.id.station_name_container);
        int versionCode = Build.VERSION.SDK_INT;
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if (versionCode < 16)
            //noinspection deprecation
            markerTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tag));
        else
            markerTag.setBackground(getResources().getDrawable(R.drawable.ic_tag));
        textCaption.setText(stationName);
        textCaption.setTextColor(Color.WHITE);

        // An UNSPECIFIED spec lets the label take its natural size, which becomes the bitmap size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        markerTag.measure(spec, spec);
        int measuredWidth = markerTag.getMeasuredWidth();
        int measuredHeight = markerTag.getMeasuredHeight();
        markerTag.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap markerTagBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap
                .Config.ARGB_8888);
        // Drawing into a canvas on the ARGB_8888 bitmap keeps the transparent parts of the tag
        // background.
        markerTag.draw(new Canvas(markerTagBitmap));
        return markerTagBitmap;
    }

    private void moveCamera() {
        // The offset needs the parent's filler view, so nothing moves while the parent has no
        // view.
        if (getParentFragment().getView() == null) return;

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        @SuppressWarnings("ConstantConditions") View fillerView = getParentFragment().getView().findViewById(R.id.station_info_content_filler);
        int fillerHeight = fillerView.getHeight();
        int spaceHeight = getResources().getDimensionPixelSize(R.dimen.station_info_map_space_height);
        // For example, a view 800 px tall with a 300 px filler and a 100 px space gives 400 - 200
        // = 200. Scrolling the camera down 200 px puts the station 200 px above the view's centre.
        @SuppressWarnings("ConstantConditions") float scrollY = getView().getHeight() * .5f - (fillerHeight + spaceHeight) * .5f;
        map.moveCamera(CameraUpdateFactory.scrollBy(0f, (int) scrollY));
    }
}
