/*
 * Builds a SOAP request as a string: an Envelope holding a Header with an access token and a Body
 * holding the element produced by the wrapped BaseSerializer. The constructor creates one
 * namespace-aware DOM document and hands it to that serializer, so the serializer's elements
 * belong to the same document and can be appended here. Prefixed elements other than the Envelope
 * are created without namespaces, so serialize finishes by splicing the prefix declarations from
 * getNamespace into the Envelope start tag as text.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.util.SerializerUtils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class SoapEnvelopeSerializer<T> {

    private Document m_Document;
    private BaseSerializer<T> m_Serializer;

    public SoapEnvelopeSerializer(BaseSerializer<T> serializer) throws ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setNamespaceAware(true);
        m_Document = builderFactory.newDocumentBuilder().newDocument();

        m_Serializer = serializer;
        m_Serializer.setDocument(m_Document);
    }

    /**
     * Call this once per instance: a second call would append a second root element to the shared
     * document, which DOM rejects.
     */
    public String serialize() throws TransformerException {
        Element root = createEnvelope();
        Element header = createHeader();
        Element body = createBody();

        root.appendChild(header);
        root.appendChild(body);

        m_Document.appendChild(root);

        return addNamespaces(SerializerUtils.toXmlString(m_Document));
    }

    private Element createEnvelope() {
        return m_Document.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soapenv:Envelope");
    }

    private Element createHeader() {
        Element header = m_Document.createElement("soapenv:Header");

        Element accessToken = m_Document.createElement("com:AccessToken");
        Element tokenValue = m_Document.createElement("com:TokenValue");
        // The text passed here is overwritten by setNodeValue, so only the fixed token string is
        // written.
        Text token = m_Document.createTextNode("com:TokenValue");
        token.setNodeValue("ACCESS_TOKEN_PLACEHOLDER");
        tokenValue.appendChild(token);
        accessToken.appendChild(tokenValue);

        header.appendChild(accessToken);

        return header;
    }

    private Element createBody() {
        Element body = m_Document.createElement("soapenv:Body");
        body.appendChild(m_Serializer.serialize());

        return body;
    }

    // Inserts the request's namespace declarations into the Envelope start tag, just after the SOAP namespace
    private String addNamespaces(String xml) {
        StringBuilder builder = new StringBuilder(xml);
        // The +1 steps past the closing quote of the soapenv namespace declaration, so the text
        // lands inside the start tag, giving ...envelope/" xmlns:jps="..." xmlns:com="...">. Each
        // declarations string begins with a space, which keeps the attributes apart.
        builder.insert(builder
                .indexOf("http://schemas.xmlsoap.org/soap/envelope/")
                + "http://schemas.xmlsoap.org/soap/envelope/".length() + 1, getNamespace().declarations);

        return builder.toString();
    }

    public enum RequestNamespace {
        NS_NEW_API(' ' + "xmlns" + ':' + "com"
                + '=' + '"' + "http://thalesgroup.com/RTTI/2010-11-01/ldb/commontypes" + '"' + ' '
                + "xmlns" + ':' + "ldb"
                + '=' + '"' + "http://thalesgroup.com/RTTI/2012-01-13/ldb/types" + '"'),
        NS_LEGACY_API(' ' + "xmlns" + ':' + "jps"
                + '=' + '"' + "http://www.thalesgroup.com/ojp/jpdlr" + '"' + ' '
                + "xmlns" + ':' + "com"
                + '=' + '"' + "http://www.thalesgroup.com/ojp/common" + '"');

        String declarations;

        RequestNamespace(String declarations) {
            this.declarations = declarations;
        }
    }

    /**
     * This always returns the legacy set here; because the method is public and not final, a
     * subclass can override it to pick NS_NEW_API.
     */
    public RequestNamespace getNamespace() {
        return RequestNamespace.NS_LEGACY_API;
    }
}
