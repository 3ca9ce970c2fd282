/*
 * Shows live calling points for one departure passed in as a Parcelable argument, refreshing them
 * from the network while the fragment is started. onCreate restores the point, any saved response
 * and the disruption messages. onViewCreated inflates the disruption banner, binds a
 * DepartureCallingPointAdapter and shows any restored response. onStart schedules a forced refresh
 * every 30 seconds and starts the SpiceManager, and onResume asks for a first load. Each
 * successful response updates the server time offset, operator name, list and banner. onStop
 * cancels the schedule and stops the SpiceManager.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.DepartureCallingPoint;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.request.nre.RealTimeCallingPointsDepartureSpiceRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.results.NrccMessagesListFragment;
import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.fentarix.rail.android.util.NreErrorUtils;
import com.fentarix.rail.android.util.OperatorLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CallingPointDepartureApiFragment<T extends DepartureCallingPoint & Parcelable> extends
        BaseFragment {

    /**
     * Created with the fragment, started in onStart and stopped in onStop, so requests run only
     * while it is started.
     */
    private final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);
    private T point;
    /**
     * Latest calling-points response. It is restored from saved state and replaced on each
     * successful request, and stays null until one arrives.
     */
    private ServiceCallingPoints callingPoints;
    private DepartureCallingPointAdapter adapter;

    TextView operatorText;

    ProgressBar progressBar;

    CallingPointContainer callingPointContainer;

    TextView errorView;

    protected ViewStub disruptionViewStub;
    private View disruptionView;
    private LinearLayout disruptionHeader;

    /**
     * A new single-thread scheduler is created in each onStart and shut down in onStop. The
     * periodic refresh runs on its thread, not the main thread.
     */
    private ScheduledExecutorService executor;

    private ScheduledFuture refreshFuture;

    // requests

    private RealTimeCallingPointsDepartureSpiceRequest spiceRequest;
    private CallingPointRequestListener requestListener;

    /**
     * Banner texts. When both are null the disruption header is hidden.
     */
    private String disruptionMessage;
    private String overdueMessage;

    public static <T extends DepartureCallingPoint & Parcelable> CallingPointDepartureApiFragment
            newInstance(final T point) {
        Analytics.View.sendScreen("JourneyPlannerLegDetails");
        CallingPointDepartureApiFragment fragment = new CallingPointDepartureApiFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", point);
        // New instances start with no messages, so the banner stays hidden until a response
        // supplies them.
        bundle.putString("DISRUPTION_MESSAGE", null);
        bundle.putString("OVERDUE_MESSAGE", null);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        point = bundle.getParcelable("model");

        // Saved state wins over the arguments, keeping the messages and response from the last
        // successful request across recreation.
        if (savedInstanceState != null) {
            callingPoints = savedInstanceState.getParcelable("calling_points_response");
            disruptionMessage = savedInstanceState.getString("DISRUPTION_MESSAGE");
            overdueMessage = savedInstanceState.getString("OVERDUE_MESSAGE");
        } else {
            disruptionMessage = bundle.getString("DISRUPTION_MESSAGE");
            overdueMessage = bundle.getString("OVERDUE_MESSAGE");
        }

        setShowConnectivityErrors(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calling_point, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        disruptionHeader = (LinearLayout) view.findViewById(R.id.disruption_header_wrapper);
        // The stub is inflated for every new view. The banner text is set once here, and only the
        // click target changes later.
        disruptionView = disruptionViewStub.inflate();
        ((TextView) disruptionView.findViewById(R.id.disruption)).setText(mAppCompatActivity.getString
                (R.string
                        .disruption_banner_text));

        if (disruptionMessage == null && overdueMessage == null) {
            hideDisruption();
        } else {
            showDisruption(disruptionMessage, overdueMessage);
        }


        updateOperatorName(view);

        adapter = new DepartureCallingPointAdapter(getActivity());
        callingPointContainer.setAdapter(adapter);

        // A restored response is shown at once, before the refresh started in onResume returns.
        if (callingPoints != null) {
            showCallingPoints(callingPoints);
        }
    }

    /**
     * The view is used only for its Context. The name comes from point.getOperator(). If that is
     * empty, a Leg's operator-details code or a StationJourneyDetail's operator code is looked up
     * in OperatorLruCache.
     */
    private void updateOperatorName(final View view) {
        if (point instanceof Leg || point instanceof StationJourneyDetail) {
            String operatorName = point.getOperator();

            if (TextUtils.isEmpty(operatorName)) {
                String operatorCode = null;

                if (point instanceof Leg) {
                    Leg leg = (Leg) point;
                    operatorCode = leg.getOperatorDetails().getCode();
                } else if (point instanceof StationJourneyDetail) {
                    StationJourneyDetail journey = (StationJourneyDetail) point;
                    operatorCode = journey.getOperatorCode();
                }

                operatorName = OperatorLruCache.getInstance().lookupOperatorName(view.getContext(),
                        operatorCode);
            }

            if (TextUtils.isEmpty(operatorName)) {
                // INVISIBLE rather than GONE keeps the title's space in the layout.
                this.operatorText.setVisibility(View.INVISIBLE);
            } else {
                this.operatorText.setVisibility(View.VISIBLE);
                this.operatorText.setText(String.format(getString(R.string.operated_by_format),
                        operatorName));
            }
        } else {
            operatorText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        this.executor = Executors.newScheduledThreadPool(1);
        // The first forced refresh fires 30 s after start and then every 30 s, cancelling any
        // request still in flight.
        refreshFuture = this.executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                refreshCallingPoints(true);
            }
        }, 30, 30, TimeUnit.SECONDS);
        // Starting Spice Service...
        this.spiceManager.start(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not forced, so it sends a request only if this instance has never made one.
        refreshCallingPoints(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) interrupts a running refresh, then shutdownNow stops the executor. onStart
        // builds a new one.
        if (refreshFuture != null) {
            refreshFuture.cancel(true);
        }

        executor.shutdownNow();

        // Stopping Spice Service...
        if (spiceManager != null && spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the response lets a recreated fragment show the list without waiting for the
        // network.
        if (this.callingPoints != null) {
            outState.putParcelable("calling_points_response", this.callingPoints);
        }

        outState.putString("DISRUPTION_MESSAGE", disruptionMessage);
        outState.putString("OVERDUE_MESSAGE", overdueMessage);
    }

    /**
     * The response must carry a train location; its calling-point index places the marker.
     */
    private void showCallingPoints(final ServiceCallingPoints response) {
        this.adapter.updateForDeparture(response, point);

        this.callingPointContainer.setCurrentTrainLocation(response.getTrainLocation());
        this.callingPointContainer.setBoardingStationIndex(response.getTrainLocation()
                .getCallingPointIndex());

        this.callingPointContainer.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    private void refreshCallingPoints(final boolean forced) {
        // spiceRequest is never cleared, so after the first call only forced refreshes send
        // requests, and a forced one cancels the previous request first. The request's CRS is
        // taken from point.getStationName().
        if (forced || this.spiceRequest == null) {
            if (forced && this.spiceRequest != null) {
                this.spiceManager.cancel(this.spiceRequest);
            }

            RealTimeCallingPointsRequest realTimeCallingPointsRequest = new
                    RealTimeCallingPointsRequest();
            realTimeCallingPointsRequest.setCrs(point.getStationName());

            this.spiceRequest =
                    new RealTimeCallingPointsDepartureSpiceRequest(realTimeCallingPointsRequest);
            this.requestListener = new CallingPointRequestListener();
            this.spiceManager.execute(this.spiceRequest, this.requestListener);
        }
    }

    final class CallingPointRequestListener implements RequestListener<ServiceCallingPoints> {

        @Override
        public void onRequestFailure(final SpiceException e) {
            // Any failure hides the spinner, but only a JourneyResultException shows a message.
            // Other failures leave the list and error view as they were.
            progressBar.setVisibility(View.GONE);

            if (e instanceof JourneyResultException) {
                final JourneyResultException exception = (JourneyResultException) e;
                errorView.setText(NreErrorUtils.getErrorMessage(getActivity(), exception.getReason
                        ()));
                errorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRequestSuccess(final ServiceCallingPoints response) {
            callingPoints = response;

            // The response time updates the shared TimeOffset server clock.
            TimeOffset.getInstance().setServerTime(callingPoints.getResponseTime());

            updateOperatorName(operatorText);
            showCallingPoints(callingPoints);

            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

            // Messages from the response replace any restored ones and are kept for
            // onSaveInstanceState.
            disruptionMessage = callingPoints.getDisruptionMessage();
            overdueMessage = callingPoints.getOverdueMessage();

            if (disruptionMessage == null && overdueMessage == null) {
                hideDisruption();
            } else {
                showDisruption(disruptionMessage, overdueMessage);
            }
        }
    }

    public void showDisruption(final String disruptionMessage, final String overdueMessage) {

        // The listener captures the messages passed in, so each call rebinds the click to the
        // latest pair.
        disruptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final NrccMessagesListFragment fragment = NrccMessagesListFragment
                        .newInstance(disruptionMessage, overdueMessage);
                getNavigationController().navigateTo(fragment, NrccMessagesListFragment
                        .TAG, true);

            }
        });
        disruptionHeader.setVisibility(View.VISIBLE);
    }

    public void hideDisruption() {
        disruptionHeader.setVisibility(View.GONE);
        // Removing the listener stops a hidden banner from opening the message list.
        disruptionView.setOnClickListener(null);
    }

    @Override
    public boolean onBackPressed() {
        // Pops the top back-stack entry and returns true to mark the back press as handled.
        getFragmentManager().popBackStack();
        return true;
    }
}
