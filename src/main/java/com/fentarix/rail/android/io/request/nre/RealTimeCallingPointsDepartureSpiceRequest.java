/*
 * Builds a SOAP POST asking for one service's details with its calling points, and parses the
 * reply into ServiceCallingPoints. getBody serializes the RealTimeCallingPointsRequest through
 * RealTimeCallingPointsDepartureRequestSerializer inside a SOAP envelope using the NS_NEW_API
 * namespace. parseResponse passes the stream to RealTimeCallingPointsForDepartureResponseHandler
 * and returns its result without checking any status message.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.RealTimeCallingPointsForDepartureResponseHandler;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.RealTimeCallingPointsDepartureRequestSerializer;
import com.fentarix.rail.android.io.serializer.SoapEnvelopeSerializer;
import com.fentarix.rail.android.secure.Keys;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class RealTimeCallingPointsDepartureSpiceRequest extends BaseRequest {
	/**
	 * Shared by all instances and filled only in the static block, so every request sends the same
	 * four headers.
	 */
	private static final Map<String, String> headers = new HashMap<String, String>();

	private RealTimeCallingPointsRequest request;
	
	static {
		// The SOAPAction is fixed to the service-details operation, whatever the request contents.
		headers.put("SOAPAction", "http://thalesgroup.com/RTTI/2012-01-13/ldb/GetServiceDetails");
		headers.put("Content-type", "text/xml; charset=\"utf-8\"");
		headers.put("Accept", "text/xml");
		headers.put("Authorization", Keys.AUTHORIZATION);
	}

	@Override
	public Object parseResponse(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		return readServiceCallingPoints(in);
	}

	public RealTimeCallingPointsDepartureSpiceRequest(RealTimeCallingPointsRequest request) {
		// The class passed up is the result type this request reports.
		super(ServiceCallingPoints.class);

		this.request = request;
	}

	@Override
	public String getUrl() {
		return "https://realtime.nationalrail.co.uk/ldbws/ldb5.asmx";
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
		
		RealTimeCallingPointsDepartureRequestSerializer reqSerializer = new RealTimeCallingPointsDepartureRequestSerializer(request);
		// The namespace is overridden to NS_NEW_API, unlike the plan and calling-points requests,
		// which keep the envelope's default.
		SoapEnvelopeSerializer<RealTimeCallingPointsRequest> soapSerializer = new SoapEnvelopeSerializer<RealTimeCallingPointsRequest>(reqSerializer) {

			@Override
			public RequestNamespace getNamespace() {
				return RequestNamespace.NS_NEW_API;
			}
			
		};
		return soapSerializer.serialize();
	}
	
	/**
	 * The handler's result is cast to ServiceCallingPoints as is; no status check is made here.
	 */
	protected ServiceCallingPoints readServiceCallingPoints(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		XmlDeserializer ds = DeserializerFactory.INSTANCE.createDeserializer();
		ds.parse(new RealTimeCallingPointsForDepartureResponseHandler(), in);
		
		return (ServiceCallingPoints) ds.getResult();
	}
}
