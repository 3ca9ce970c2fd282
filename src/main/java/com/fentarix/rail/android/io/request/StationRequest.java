/*
 * Fetches the XML record of one station, chosen by its CRS code, with a Basic-authenticated GET.
 * Returns the first Station the station handler parses, and BaseRequest handles the exchange and
 * its errors.
 */
package com.fentarix.rail.android.io.request;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.StationHandler;
import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.model.nre.StationList;
import com.fentarix.rail.android.secure.Keys;
import com.fentarix.rail.android.util.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class StationRequest extends BaseRequest<Station> {

    private static final Map<String, String> headers = Maps.newHashMap();

    /**
     * Must be non-null, because getUrl upper-cases it. For example, "abc" and "ABC" both request
     * station-ABC.xml.
     */
    private String crs;

    static {
        headers.put("Accept", "text/xml");
        headers.put("Authorization", "Basic " + Keys.BASIC_AUTH);
    }

    public StationRequest(String crs) {
        super(Station.class);
        this.crs = crs;
    }

    @Override
    public boolean isAggregatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return String.format("https://rail-api.example/nre-stations-specific/station-%s.xml", crs.toUpperCase());
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }


    @Override
    public String getBody() {
        return null;
    }

    @Override
    public Station parseResponse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        return parseStation(stream);
    }

    /**
     * Only the first parsed station is returned. An empty list throws IndexOutOfBoundsException,
     * which BaseRequest reports as a parse failure.
     */
    protected Station parseStation(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        XmlDeserializer xmlParser = DeserializerFactory.INSTANCE.createDeserializer();
        xmlParser.parse(new StationHandler(true), stream);
        return ((StationList) xmlParser.getResult()).getStations().get(0);
    }
}
