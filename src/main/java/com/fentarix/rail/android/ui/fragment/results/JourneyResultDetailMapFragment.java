/*
 * Draws a journey's route on a Google map and fits the camera to it. When the map is ready, the
 * origin, the destination and the stations where the traveller changes are resolved through the
 * station cache. Next, one real-time calling-points request is sent per leg, in order, through a
 * RoboSpice SpiceManager that runs between onStart and onStop. Each success triggers the next
 * request; the last success or any failure draws the route once from the responses collected so
 * far. The responses are saved in the instance state, so a recreated fragment draws without
 * fetching again, and a one-shot pre-draw listener fits the camera after layout.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.request.nre.RealTimeCallingPointsSpiceRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.BaseMapFragment;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class JourneyResultDetailMapFragment extends BaseMapFragment implements Tagged {

    private Journey journey;
    private final JourneyResultFragmentHelper<JourneyResultDetailMapFragment> helper =
            new JourneyResultFragmentHelper<>(this);
    /**
     * Requests only run while this manager is started, from onStart to onStop.
     */
    private final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    private final StationLruCache stationCache = StationLruCache.getInstance();

    /**
     * Route origin and destination, or null when the station is unknown or has a zero coordinate
     * (see toLatLng).
     */
    private LatLng startPoint;
    private LatLng endPoint;
    /**
     * Covers the endpoints and change stations; it is computed in resolveEndpoints and read by
     * fitCameraToRoute.
     */
    private LatLngBounds routeBounds;

    /**
     * The change stations between legs from resolveEndpoints; they get large dots, and they are
     * the polyline path when no calling points are known.
     */
    private final List<LatLng> routePoints = Lists.newArrayList();
    /**
     * Calling points other than the first and last of a leg with more than two stops; they get
     * small dots.
     */
    private final List<LatLng> intermediatePoints = Lists.newArrayList();
    /**
     * Every calling point returned for every leg, in order; when intermediate points exist, this
     * is the polyline path.
     */
    private final List<LatLng> callingPoints = Lists.newArrayList();

    private int routeColor;
    private int routeWidth;
    /**
     * Stops the route being drawn twice on the same map; onMapReleased clears it so a new map gets
     * drawn.
     */
    private boolean routeDrawn = false;

    /**
     * Kept across state saves so that a recreated fragment can draw without fetching again. It can
     * come back null, and onMapReady handles that.
     */
    private List<RealTimeCallingPointsResponse> callingPointResponses = new ArrayList<>();
    /**
     * Index of the next leg to request. It only grows, and once it reaches the leg count,
     * fetchNextCallingPoints draws instead of requesting.
     */
    private int requestIndex = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources resources = getActivity().getResources();
        routeColor = resources.getColor(R.color.journey_path);
        routeWidth = resources.getDimensionPixelSize(R.dimen.journey_detail_map_route_width);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        journey = helper.getJourney();

        if (savedInstanceState != null) {
            final Bundle wrapper = savedInstanceState.getBundle("bundle");
            // Only the calling-point responses are taken from the saved state; the journey comes
            // from the fragment arguments through the helper.
            callingPointResponses = wrapper.getParcelableArrayList("calling_point_response");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        final Bundle wrapper = new Bundle();
        // Lets the nested parcelable response types be unparcelled when the wrapper is restored.
        wrapper.setClassLoader(RealTimeJourneyPlanResponse.class.getClassLoader());
        wrapper.putParcelable("journey_result", journey);
        // An empty list is not saved. The restore then yields null, and onMapReady replaces it
        // with an empty list.
        if (callingPointResponses.size() > 0) {
            wrapper.putParcelableArrayList(
                    "calling_point_response", (ArrayList<? extends Parcelable>) callingPointResponses);
        }
        outState.putBundle("bundle", wrapper);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (spiceManager.isStarted()) {
            // shouldStop lets the manager stop when it can, so pending requests are not delivered
            // after the fragment stops.
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        journey = null;
        routePoints.clear();
        startPoint = null;
        endPoint = null;
    }

    @Override
    public String generateTag() {
        return helper.generateTag();
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // Must run first: it fills startPoint, endPoint, routePoints and routeBounds, which both
        // the drawing and the camera fit read.
        resolveEndpoints(journey);

        /* List of all the results of the requests for each calling point */
        if (callingPointResponses == null) {
            callingPointResponses = new ArrayList<>();
        }

        // No saved responses means nothing has been fetched yet, so the per-leg request chain
        // starts; otherwise the route is rebuilt from the restored responses without any network
        // call.
        if (callingPointResponses.size() == 0) {
            fetchNextCallingPoints();
        } else {
            addAllCallingPoints();
            drawRouteIfReady();
        }

        /* View tree observer allows us to zoom in once the map has been laid out */
        final View view = getView();
        if (view.getViewTreeObserver() != null) {
            // The view's size is needed to fit the bounds, so fitting waits for the first
            // pre-draw. The listener removes itself, so it fits only once.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    fitCameraToRoute();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onMapReleased() {
        routeDrawn = false;
    }

    private void drawRoute(
            final GoogleMap map,
            final LatLng startPoint,
            final LatLng endPoint,
            final List<LatLng> polylinePoints) {
        // Geodesic line from the start through the given points to the end, at z-index 0 so that
        // markers added afterwards sit above it.
        map.addPolyline(
                new PolylineOptions()
                        .geodesic(true)
                        .zIndex(0.0F)
                        .color(routeColor)
                        .width((float) routeWidth)
                        .add(startPoint)
                        .addAll(polylinePoints)
                        .add(endPoint)
        );
    }

    private void drawSmallDots(final GoogleMap map, final List<LatLng> points) {
        for (final LatLng point : points) {
            map.addMarker(createMarker(point, R.drawable.map_small_dot));
        }
    }

    /**
     * Large dots mark the start, the end and each given point, then start and end pins are added
     * on top.
     */
    private void drawEndpoints(
            final GoogleMap map,
            final LatLng startPoint,
            final LatLng endPoint,
            final List<LatLng> points) {
        /* Draw the large dots for start, end and calling points */
        map.addMarker(createMarker(startPoint, R.drawable.map_large_dot));
        map.addMarker(createMarker(endPoint, R.drawable.map_large_dot));
        for (final LatLng point : points) {
            map.addMarker(createMarker(point, R.drawable.map_large_dot));
        }

        /* Draw map pins for the end points */
        map.addMarker(createPinMarker(startPoint, R.drawable.ic_mappin_start));
        map.addMarker(createPinMarker(endPoint, R.drawable.ic_mappin_end));
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // We don't need to react to camera changes here
    }

    /**
     * Fits routeBounds into a box as wide as the view and journey_detail_map_space_margin high,
     * then shifts the route up by offset. That moves the box's centre from the middle of the view
     * to journey_detail_map_space_margin_top plus half the box height. For example, with view
     * height 1000, box 400 and top 100, the offset is 500 - (200 + 100) = 200. Zooming out 0.2
     * levels leaves a margin.
     */
    private void fitCameraToRoute() {
        final boolean canUpdate = isMapReady();
        if (canUpdate) {
            final int mapWidth = getView().getWidth();
            final int mapHeight = getResources().getDimensionPixelSize(R.dimen.journey_detail_map_space_margin);
            final int mapPadding = getResources().getDimensionPixelSize(R.dimen.margin_medium);
            final CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newLatLngBounds(routeBounds, mapWidth, mapHeight, mapPadding);
            map.moveCamera(cameraUpdate);

            final int offset = getView().getHeight() / 2
                    - (mapHeight / 2 + getResources().getDimensionPixelSize(R.dimen.journey_detail_map_space_margin_top));
            map.moveCamera(CameraUpdateFactory.scrollBy(0.0F, offset));

            final float zoomLevel = map.getCameraPosition().zoom;
            map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel - .2f));
        }
    }

    private void drawRouteIfReady() {
        final boolean canUpdate = isMapReady();
        if (!routeDrawn && canUpdate) {
            // Clears overlays left on the map before drawing the whole route fresh.
            map.clear();
            // With real-time intermediate stops, the line follows every calling point; otherwise
            // it falls back to the change stations. Large dots always mark the change stations.
            if (intermediatePoints.size() > 0) {
                drawRoute(map, startPoint, endPoint, callingPoints);
                drawSmallDots(map, intermediatePoints);
            } else {
                drawRoute(map, startPoint, endPoint, routePoints);
            }
            drawEndpoints(map, startPoint, endPoint, routePoints);

            routeDrawn = true;
        }
    }

    /**
     * Change stations are only gathered for journeys with more than one leg. For legs A→B then
     * C→D, B is added as the alighting point of a non-final leg, and C is added because it differs
     * from the previous alighting point B. The result is routePoints = [B, C].
     */
    private void resolveEndpoints(final Journey journey) {
        final boolean canUpdate = isMapReady();
        if (canUpdate && journey != null) {
            startPoint = toLatLng(stationCache.getStationByCrs(journey.getOrigin(), getActivity()));
            endPoint = toLatLng(stationCache.getStationByCrs(journey.getDestination(), getActivity()));

            // When either endpoint is unknown, routePoints and routeBounds are left as they were
            // and the map reference is dropped.
            if (startPoint != null && endPoint != null) {
                routePoints.clear();
                final List<Leg> legs = journey.getLegs();

                if (legs != null && legs.size() > 1) {
                    /* Make note of stations where we 'change' trains so we can display them correctly */
                    String crsOfPreviousStopPoint = null;

                    for (int i = 0; i < legs.size(); i++) {
                        final Leg leg = legs.get(i);

                        /* Add the stopping points */
                        final String crsOfCurrentBoardingPoint = leg.getBoardingStationCrs();
                        if (crsOfPreviousStopPoint != null &&
                                !crsOfCurrentBoardingPoint.equals(crsOfPreviousStopPoint)) {
                            final Station station =
                                    stationCache.getStationByCrs(crsOfCurrentBoardingPoint, getActivity());
                            if (station != null) {
                                addPoint(routePoints, new LatLng(station.getLatitude(), station.getLongitude()));
                            }
                        }
                        crsOfPreviousStopPoint = leg.getAlightingStationCrs();
                        if (i < legs.size() - 1) {
                            final Station station =
                                    stationCache.getStationByCrs(crsOfPreviousStopPoint, getActivity());
                            if (station != null) {
                                addPoint(routePoints, new LatLng(station.getLatitude(), station.getLongitude()));
                            }
                        }
                    }
                }

                routeBounds = buildBounds(
                        routePoints,
                        startPoint,
                        endPoint);
            } else {
                map = null;
            }
        }
    }

    private LatLng toLatLng(final Station station) {
        // A coordinate of exactly zero is treated as missing, just like an unknown station.
        if (station == null || station.getLatitude() == 0 || station.getLongitude() == 0) {
            return null;
        }
        return new LatLng(station.getLatitude(), station.getLongitude());
    }

    private void addAllCallingPoints() {
        callingPoints.clear();
        intermediatePoints.clear();
        for (RealTimeCallingPointsResponse response : callingPointResponses) {
            addCallingPoints(response);
        }
    }

    /**
     * Calling points whose station is not in the cache are skipped. For a leg with 5 points, all 5
     * go to callingPoints and indexes 1 to 3 to intermediatePoints. With 1 or 2 points, every
     * point counts as intermediate.
     */
    private void addCallingPoints(final RealTimeCallingPointsResponse response) {
        final List<Leg> legs = response.getLegs();
        if (legs != null) {
            for (final Leg leg : legs) {
                final List<RealTimeCallingPoint> callingPoints = leg.getCallingPoints();
                final int numPoints = callingPoints.size();

                for (int j = 0; j < numPoints; j++) {
                    final RealTimeCallingPoint point = callingPoints.get(j);

                    /* Add the additional calling point to the route */
                    final Station station = stationCache.getStationByCrs(point.getCrs(), getActivity());
                    if (station == null) {
                        continue;
                    }

                    final LatLng coords = new LatLng(
                            station.getLatitude(),
                            station.getLongitude());

                    addPoint(this.callingPoints, coords);
                    if (!(numPoints > 2 && (j == 0 || j == numPoints - 1))) {
                        addPoint(intermediatePoints, coords);
                    }
                }
            }
        }
    }

    /**
     * Requests run one at a time: requestIndex is read and then incremented, and each success
     * calls back into this method. With 2 legs, the requests for legs 0 and 1 run in turn, and the
     * third call finds index 2 and draws.
     */
    private void fetchNextCallingPoints() {
        if (requestIndex >= journey.getLegs().size()) {
            addAllCallingPoints();
            drawRouteIfReady();
        } else {
            /* Request the next leg in the list */
            final Leg leg = journey.getLegs().get(requestIndex++);

            final RealTimeCallingPointsRequest request = new RealTimeCallingPointsRequest();
            request.setBoardingStationCrs(leg.getBoardingStationCrs());
            request.setAlightingStationCrs(leg.getAlightingStationCrs());
            request.setBoardingStationDeparture(leg.getBoardingStationDeparture());
            request.setAlightingStationArrival(leg.getAlightingStationArrival());
            request.setRealTimeEnabled(true);
            final RealTimeCallingPointsSpiceRequest spiceRequest =
                    new RealTimeCallingPointsSpiceRequest(request);
            spiceManager.execute(spiceRequest, new CallingPointRequestListener());
        }
    }

    /**
     * A failure ends the chain: later legs are not requested, and the route is drawn with the
     * responses received so far.
     */
    final class CallingPointRequestListener implements RequestListener<RealTimeCallingPointsResponse> {
        private CallingPointRequestListener() {}

        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            /* On failure, draw the route with the calling points collected so far */
            addAllCallingPoints();
            drawRouteIfReady();
        }

        @Override
        public void onRequestSuccess(final RealTimeCallingPointsResponse callingPointsResponse) {
            callingPointResponses.add(callingPointsResponse);
            /* Request the next leg in the list */
            fetchNextCallingPoints();
        }
    }
}
