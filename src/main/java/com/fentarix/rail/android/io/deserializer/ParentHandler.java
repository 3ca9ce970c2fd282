/*
 * Base SAX handler that collects element text and passes it, trimmed, to subclasses at each
 * element end while isCapturing is true.
 */
package com.fentarix.rail.android.io.deserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ParentHandler extends DefaultHandler {

    private final StringBuilder textBuffer = new StringBuilder();


    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        // Cleared at every start tag, so only text after the most recent start tag reaches
        // handleText.
        textBuffer.setLength(0);
    }

    protected abstract void handleText(String text);

    protected abstract boolean isCapturing();

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        if (isCapturing()) {
            handleText(textBuffer.toString().trim());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        if (isCapturing()) {
            // SAX may deliver text in several chunks; a chunk is appended only when its first
            // character is not a newline.
            if (isNotNewline(ch, start)) {
                for (int i = start; i < length + start; i++) {
                    textBuffer.append(ch[i]);
                }
            }
        }
    }

    private boolean isNotNewline(char[] ch, int start) {
        return ch[start] != '\n';
    }

}
