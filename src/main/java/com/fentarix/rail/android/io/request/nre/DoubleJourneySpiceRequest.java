/*
 * Plans a journey and then adds to the parsed result the cancelled and missed-connection journeys
 * from a second query. After the normal plan response is parsed, the same CommonJourneyRequest is
 * re-sent as a STANDARD enquiry through the SpiceManager. The parsing thread waits on a latch
 * until that second request succeeds, fails or is cancelled. The first response is wrapped as a
 * CommonJourneyResponse tagged with the request's common code, and each journey's times are
 * spanned from its first to its last leg. Cancelling this request also cancels the second one.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.util.TimeOffset;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DoubleJourneySpiceRequest extends RealTimeJourneyPlanSpiceRequest {
	
	private CommonJourneyRequest journeyRequest;
	private SpiceManager spiceManager;
	private SpiceRequest secondLegRequest;
	
	private final String requestTag;

	@Override
	public Object parseResponse(InputStream in) throws JourneyResultException, IOException,
			InterruptedException, ParserConfigurationException, SAXException {
		return readJourneyPlanResponse(in);
	}

	public DoubleJourneySpiceRequest(CommonJourneyRequest request, SpiceManager spiceManager) {
		// Passing true turns on useOffset, so getBody replaces an outward time's estimated time
		// with the corrected current time.
		super(request, true);

		this.journeyRequest = request;
		this.spiceManager = spiceManager;
		// The common code is captured here so the response can be tagged with it after parsing.
		this.requestTag = request.getCommonCode();
	}

	@Override
	protected RealTimeJourneyPlanResponse readJourneyPlanResponse(InputStream in) throws JourneyResultException, IOException,
			InterruptedException, ParserConfigurationException, SAXException {
		final CommonJourneyResponse response = CommonJourneyResponse.fromPlanResponse(super.readJourneyPlanResponse(in));
		response.setCommonCode(this.requestTag);
		
		// The count is 1, and failure, success and cancellation of the second request each count
		// it down once, so await returns on whichever happens first.
		final CountDownLatch latch = new CountDownLatch(1);

        /*
         * query the same journey again as a standard enquiry to collect cancelled and missed connection journeys
         */
        journeyRequest.setEnquiryType(RealTimeEnquiryType.STANDARD);
        // Built after the enquiry type is set to STANDARD, so this second request's copy carries
        // STANDARD; the first request took its copy in the constructor.
        secondLegRequest = new RealTimeJourneyPlanSpiceRequest(journeyRequest) {
			@Override
			public void cancel() {
				super.cancel();
				// make sure to release the latch when the request is cancelled.
				latch.countDown();
			}
        };
        /**
         * Take each journey's departure from its first leg and its arrival from its last leg.
         */
        for (Journey step : response.getJourneys()) {
        	// Journeys with no legs keep their parsed times unchanged.
        	int legCount = step.getLegs().size();
        	if (legCount > 0) {
        		Leg first = step.getLegs().get(0);
        		Leg last = step.getLegs().get(legCount - 1);
        		
        		// For example, legs running 08:00–08:40 and 09:00–09:30 give the journey a
        		// timetable of 08:00 to 09:30.
        		step.getDepartureTimetable().setDepartureTime(first.getDepartureTimetable().getDepartureTime());
        		step.getDepartureTimetable().setDeparture(first.getDepartureTimetable().getDeparture());
        		step.getDepartureTimetable().setArrivalTime(last.getDepartureTimetable().getArrivalTime());
        		step.getDepartureTimetable().setArrival(last.getDepartureTimetable().getArrival());
        	}
        }
        // With no retry policy, a failed second request reports failure at once and releases the
        // latch.
        secondLegRequest.setRetryPolicy(null);
        spiceManager.execute(secondLegRequest, new RequestListener<RealTimeJourneyPlanResponse>() {

			@Override
			public void onRequestFailure(SpiceException e) {
				latch.countDown();
			}

			@Override
			public void onRequestSuccess(RealTimeJourneyPlanResponse result) {
				// fix the time offset
                TimeOffset.getInstance().setServerTime(result.getServerTime());

                if (result.getJourneys() != null) {
                	for (Journey step : result.getJourneys()) {
                		// Only CANCELLED and MISSED_CONNECTION journeys are added; a null journey
                		// list adds nothing.
                		if (RealTimeClassification.CANCELLED == step.getRealTimeClassification() ||
                				RealTimeClassification.MISSED_CONNECTION == step.getRealTimeClassification()) {
                			response.getDisruptedJourneys().add(step);
                		}
                	}
	            }
				
				latch.countDown();
			}
        });

        // Blocks the thread running parseResponse; an interrupt surfaces as the
        // InterruptedException declared by this method.
        latch.await();

        // If the second request failed or was cancelled, the response is returned without any
        // disrupted journeys added.
        return response;
	}

	@Override
	public void cancel() {
		super.cancel();
		// cancel the seccond leg request too.
		if (secondLegRequest != null) {
			secondLegRequest.cancel();
		}
	}
	
	
}
