/*
 * GETs line-status XML from a fixed endpoint with Basic authentication and parses it into a
 * LineStatusList through the shared XML deserializer. BaseRequest drives the network exchange and
 * the error handling.
 */
package com.fentarix.rail.android.io.request;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.tfl.LineStatusHandler;
import com.fentarix.rail.android.io.model.tfl.LineStatusList;
import com.fentarix.rail.android.secure.Keys;
import com.fentarix.rail.android.util.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LineStatusRequest extends BaseRequest<LineStatusList> {

    /**
     * Shared by every instance and filled once in the static block; getHeaders returns this same
     * map.
     */
    private static final Map<String, String> headers = Maps.newHashMap();

    static {
        headers.put("Accept", "text/xml");
        headers.put("Authorization", "Basic " + Keys.BASIC_AUTH);
    }

    public LineStatusRequest() {
        super(LineStatusList.class);
    }

    @Override
    public String getUrl() {
        return "https://rail-api.example/tfl/";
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
        // Null tells BaseRequest to send no body.
        return null;
    }

    @Override
    public LineStatusList parseResponse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        return parseLineStatus(stream);
    }

    /**
     * The handler builds the result while the deserializer reads the stream, and the cast relies
     * on that result being a LineStatusList. A failed cast is reported as a parse failure by
     * BaseRequest.
     */
    protected LineStatusList parseLineStatus(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        XmlDeserializer xmlParser = DeserializerFactory.INSTANCE.createDeserializer();
        xmlParser.parse(new LineStatusHandler(), stream);
        return (LineStatusList) xmlParser.getResult();
    }

    @Override
    public boolean isAggregatable() {
        return true;
    }
}
