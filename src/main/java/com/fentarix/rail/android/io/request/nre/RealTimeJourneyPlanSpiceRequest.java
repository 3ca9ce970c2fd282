/*
 * Builds a SOAP POST for a real-time journey plan and turns the reply into a
 * RealTimeJourneyPlanResponse or a JourneyResultException. The constructor keeps a copy of the
 * request and an optional useOffset flag. getBody fills in the outward time from TimeOffset's
 * corrected time before serializing through RealTimeJourneyPlanRequestSerializer inside a SOAP
 * envelope. readJourneyPlanResponse parses with RealTimeJourneyPlanResponseHandler and accepts
 * only the OK status; subclasses override it to post-process the parsed plan.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.RealTimeJourneyPlanResponseHandler;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.RealTimeJourneyPlanRequestSerializer;
import com.fentarix.rail.android.io.serializer.SoapEnvelopeSerializer;
import com.fentarix.rail.android.secure.Keys;
import com.fentarix.rail.android.util.TimeOffset;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class RealTimeJourneyPlanSpiceRequest extends BaseRequest {
	/**
	 * Shared by all instances and filled only once in the static block.
	 */
	private static final Map<String, String> headers = new HashMap<String, String>();

	private RealTimeJourneyPlanRequest request;
	/**
	 * Stays false unless the constructor gets at least one Boolean.
	 */
	private boolean useOffset;
	
	static {
		headers.put("SOAPAction", "RealtimeJourneyPlan");
		headers.put("Content-type", "text/xml; charset=\"utf-8\"");
		headers.put("Accept", "text/xml");
		headers.put("Authorization", Keys.AUTHORIZATION);
	}

	@Override
	public Object parseResponse(InputStream in) throws JourneyResultException, IOException, InterruptedException, ParserConfigurationException, SAXException {
		return readJourneyPlanResponse(in);
	}

	public RealTimeJourneyPlanSpiceRequest(RealTimeJourneyPlanRequest request, Boolean... useOffset) {
		super(RealTimeJourneyPlanResponse.class);

		// The object returned by copy() is the one getBody later changes and serializes.
		this.request = request.copy();
		// Only the first Boolean is read; any further values are ignored.
		if (useOffset != null && useOffset.length > 0) {
			this.useOffset = useOffset[0];
		}
	}

	@Override
	public String getUrl() {
		return "https://ojp.nationalrail.co.uk/webservices";
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	@Override
	public RequestMethod getMethod() {
		return RequestMethod.POST;
	}
	
	@Override
	public boolean isAggregatable() {
		return false;
	}
	
	@Override
	public String getBody() throws ParserConfigurationException, TransformerException {
		if (request == null) {
			throw new IllegalStateException("You have to pass in an instance of a pojo to serialize.");
		}

		// use the corrected current time when neither an outward nor an inward time is given
		if (request.getOutwardTime() == null && request.getInwardTime() == null) {
			long time = TimeOffset.getDefault().getCorrectedTime();
			request.setOutwardTime(new Time().setEstimatedTime(time));
		} else if (useOffset) {
			if (request.getOutwardTime() != null) {
				request.getOutwardTime().setEstimatedTime(TimeOffset.getDefault().getCorrectedTime());
			}
		}
		
		RealTimeJourneyPlanRequestSerializer reqSerializer = new RealTimeJourneyPlanRequestSerializer(request);
		SoapEnvelopeSerializer<RealTimeJourneyPlanRequest> soapSerializer = new SoapEnvelopeSerializer<RealTimeJourneyPlanRequest>(reqSerializer);
		return soapSerializer.serialize();
	}
	
	protected RealTimeJourneyPlanResponse readJourneyPlanResponse(InputStream in) throws JourneyResultException, IOException, InterruptedException, ParserConfigurationException, SAXException {
		XmlDeserializer ds = DeserializerFactory.INSTANCE.createDeserializer();
		ds.parse(new RealTimeJourneyPlanResponseHandler(), in);
		
		NreBaseResponse response = (NreBaseResponse) ds.getResult();

		// The message is matched against the OK status, ignoring case, and only an OK response is
		// returned.
		if (NreBaseResponse.StatusCodes.OK.value.equalsIgnoreCase(response.getMessage())) {
			return (RealTimeJourneyPlanResponse) ds.getResult(); 
		} else {
			// Any other status clears the retry policy, so the request fails once with no retries.
			setRetryPolicy(null);

			throw new JourneyResultException(response.getMessage());

		}
	}
}
