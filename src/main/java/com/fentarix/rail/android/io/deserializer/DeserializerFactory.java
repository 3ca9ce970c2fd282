/*
 * Enum singleton that hands out a new XmlDeserializerImpl on each call, typed by the call site.
 */
package com.fentarix.rail.android.io.deserializer;

import org.xml.sax.helpers.DefaultHandler;

public enum DeserializerFactory {

    INSTANCE;

    public <T, H extends DefaultHandler & XmlHandler<T>> XmlDeserializer<T, H> createDeserializer() {
        return new XmlDeserializerImpl<T, H>();
    }
}
