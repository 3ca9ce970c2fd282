/*
 * Builds a SOAP POST for a live arrival or departure board and parses the reply into a
 * DepartureBoardResponse. The constructor stores the request model, the stopping pattern and an
 * optional CRS filter. getBody serializes these through DepartureBoardRequestSerializer inside a
 * SOAP envelope using the NS_NEW_API namespace, and getHeaders picks the SOAPAction from the
 * stopping pattern. parseResponse hands the stream to DepartureBoardResponseHandler.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.DepartureBoardResponseHandler;
import com.fentarix.rail.android.io.model.nre.DepartureBoardRequest;
import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.DepartureBoardRequestSerializer;
import com.fentarix.rail.android.io.serializer.SoapEnvelopeSerializer;
import com.fentarix.rail.android.secure.Keys;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class DepartureBoardsSpiceRequest extends BaseRequest {
	/**
	 * One map is shared by every instance; getHeaders overwrites its SOAPAction entry on each
	 * call, so the returned map carries the action of the most recent caller.
	 */
	private static final Map<String, String> headers = new HashMap<String, String>();

	private StoppingPatternType stoppingPattern;
	private DepartureBoardRequest request;
	private String filterCrs;

	static {
		// These three headers are set once when the class loads; the Authorization value comes
		// from Keys.
		headers.put("Content-type", "text/xml; charset=\"utf-8\"");
		headers.put("Accept", "text/xml");
		headers.put("Authorization", Keys.AUTHORIZATION);
	}
	
	@Override
	public Object parseResponse(final InputStream is) throws IOException, ParserConfigurationException, SAXException {
		return readDepartureBoard(is);
	}

	public DepartureBoardsSpiceRequest(DepartureBoardRequest request, StoppingPatternType stoppingPattern, String... crsCodes) {
		super(DepartureBoardResponse.class);
		this.request = request;
		this.stoppingPattern = stoppingPattern;
		// Only the first CRS code is kept; when the array is null or empty, filterCrs stays null
		// and is passed to the serializer as null.
		if (crsCodes != null && crsCodes.length > 0) {
			this.filterCrs = crsCodes[0];
		}
	}

	@Override
	public String getUrl() {
		return "https://realtime.nationalrail.co.uk/ldbws/ldb5.asmx";
	}

	@Override
	public Map<String, String> getHeaders() {
		// ARRIVE selects the arrival board action; any other pattern, including null, selects the
		// departure board action.
		if (StoppingPatternType.ARRIVE == stoppingPattern) {
			headers.put("SOAPAction", "http://thalesgroup.com/RTTI/2012-01-13/ldb/GetArrivalBoard");
		} else {
			headers.put("SOAPAction", "http://thalesgroup.com/RTTI/2012-01-13/ldb/GetDepartureBoard");
		}
		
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

		DepartureBoardRequestSerializer serializer = new DepartureBoardRequestSerializer(request, stoppingPattern, filterCrs);
		SoapEnvelopeSerializer<DepartureBoardRequest> soapSerializer = new SoapEnvelopeSerializer<DepartureBoardRequest>(serializer) {

			@Override
			public RequestNamespace getNamespace() {
				return RequestNamespace.NS_NEW_API;
			}
			
		};
		return soapSerializer.serialize();
	}
	
	/**
	 * The parsed result is cast to DepartureBoardResponse, so the handler is expected to produce
	 * that type.
	 */
	protected DepartureBoardResponse readDepartureBoard(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		XmlDeserializer ds = DeserializerFactory.INSTANCE.createDeserializer();
		ds.parse(new DepartureBoardResponseHandler(), in);
		
		return (DepartureBoardResponse) ds.getResult();
	}
}
