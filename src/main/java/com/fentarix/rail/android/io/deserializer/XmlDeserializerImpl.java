/*
 * Parses an input stream with a namespace-aware SAX reader that feeds the given handler, then
 * exposes that handler's result. Each parse call builds a new parser.
 */
package com.fentarix.rail.android.io.deserializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDeserializerImpl<T, H extends DefaultHandler & XmlHandler<T>> implements XmlDeserializer<T, H> {

    private XmlHandler<T> handler;

    @Override
    public void parse(H handler, InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        // Stored so getResult can delegate; calling getResult before any parse would dereference
        // null.
        this.handler = handler;
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // Namespace awareness makes the reader fill localName and namespaceURI in handler
        // callbacks.
        parserFactory.setNamespaceAware(true);
        SAXParser parser = parserFactory.newSAXParser();
        XMLReader xmlReader = parser.getXMLReader();
        xmlReader.setContentHandler(handler);
        // Resolve every external entity to empty content so none are fetched
        xmlReader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // No charset is given, so the reader decodes bytes with the platform default.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        xmlReader.parse(new InputSource(bufferedReader));
    }

    @Override
    public T getResult() {
        // Returns whatever the most recently parsed handler built; a new parse switches which
        // handler is used.
        return this.handler.getResult();
    }
}
