/*
 * Turns a DOM Document into an XML string, using one shared set of output properties that omits
 * the XML declaration and encodes as UTF-8.
 */
package com.fentarix.rail.android.util;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class SerializerUtils {

    private static Properties outputProperties = new Properties();

    // Configure the serializer.
    static {
        outputProperties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        outputProperties.setProperty(OutputKeys.ENCODING, "UTF-8");
    }

    public static String toXmlString(final Document doc) throws TransformerException {
        // A transformer made without a stylesheet copies its input unchanged, and a new one is
        // built on every call.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperties(outputProperties);
        // Only the root element is passed, so nodes outside it, such as a comment before the root,
        // are left out of the string.
        DOMSource domSource = new DOMSource(doc.getDocumentElement());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(domSource, new StreamResult(out));
        return out.toString();
    }

}
