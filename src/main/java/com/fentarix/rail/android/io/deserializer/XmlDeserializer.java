/*
 * Contract for parsing an XML stream with a handler that is both a SAX DefaultHandler and an
 * XmlHandler; getResult is read after parse.
 */
package com.fentarix.rail.android.io.deserializer;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public interface XmlDeserializer<T, H extends DefaultHandler & XmlHandler<T>>  {

    void parse(H handler, InputStream inputStream) throws IOException, ParserConfigurationException, SAXException;

    T getResult();
}
