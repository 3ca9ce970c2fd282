/*
 * Builds a SOAP POST for a journey's real-time calling points and turns the reply into a
 * RealTimeCallingPointsResponse or a JourneyResultException. getBody serializes the request
 * through RealTimeCallingPointsRequestSerializer inside a SOAP envelope with its default
 * namespace. parseResponse parses with RealTimeCallingPointsResponseHandler, then checks the
 * response message against the NreBaseResponse status codes. Only the OK status yields a result.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.RealTimeCallingPointsResponseHandler;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.RealTimeCallingPointsRequestSerializer;
import com.fentarix.rail.android.io.serializer.SoapEnvelopeSerializer;
import com.fentarix.rail.android.secure.Keys;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class RealTimeCallingPointsSpiceRequest extends BaseRequest {
	/**
	 * Shared by all instances and filled only once in the static block.
	 */
	private static final Map<String, String> headers = new HashMap<String, String>();

	private RealTimeCallingPointsRequest request;
	
	static {
		// The SOAPAction names the calling-points operation of this web service.
		headers.put("SOAPAction", "RealtimeCallingPointsRequest");
		headers.put("Content-type", "text/xml; charset=\"utf-8\"");
		headers.put("Accept", "text/xml");
		headers.put("Authorization", Keys.AUTHORIZATION);
	}

	@Override
	public Object parseResponse(InputStream in) throws JourneyResultException, IOException, ParserConfigurationException, SAXException {
		return readCallingPointsResponse(in);
	}

	public RealTimeCallingPointsSpiceRequest(RealTimeCallingPointsRequest request) {
		super(RealTimeCallingPointsResponse.class);

		this.request = request;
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
		// A request model is required; without one, getBody fails before any serialization.
		if (request == null) {
			throw new IllegalStateException("You have to pass in an instance of a pojo to serialize.");
		}
		
		RealTimeCallingPointsRequestSerializer reqSerializer = new RealTimeCallingPointsRequestSerializer(request);
		// No namespace override, so the envelope uses its default namespace.
		SoapEnvelopeSerializer<RealTimeCallingPointsRequest> soapSerializer = new SoapEnvelopeSerializer<RealTimeCallingPointsRequest>(reqSerializer);
		return soapSerializer.serialize();
	}
	
	protected RealTimeCallingPointsResponse readCallingPointsResponse(InputStream in) throws JourneyResultException, IOException, ParserConfigurationException, SAXException {
		XmlDeserializer ds = DeserializerFactory.INSTANCE.createDeserializer();
		ds.parse(new RealTimeCallingPointsResponseHandler(), in);
		
		// The result is read as NreBaseResponse first, so the status message can be checked before
		// the narrower cast.
		NreBaseResponse response = (NreBaseResponse) ds.getResult();

		// The match ignores case; only the OK status returns the response.
		if (NreBaseResponse.StatusCodes.OK.value.equalsIgnoreCase(response.getMessage())) {
			return (RealTimeCallingPointsResponse) response; 
		} else {
			// For the past-outward-time status, the retry policy is cleared before throwing, so
			// the request is not retried; other statuses throw with the retry policy left as it
			// was.
			if (NreBaseResponse.StatusCodes.OUTWARD_DATE_TIME_IN_THE_PAST.value.equalsIgnoreCase(response.getMessage())) {
				setRetryPolicy(null);
				throw new JourneyResultException(response.getMessage());
			} else {
				throw new JourneyResultException(response.getMessage());
			}
		}

	}
}
