/*
 * Writes one station code as an origin, destination or via element, choosing the wrapper from the
 * Type passed at construction.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.CrsCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class CrsCodeSerializer extends BaseSerializer<CrsCode> {

    public enum Type {
        ORIGIN,
        DESTINATION,
        VIA
    }

    private Type type;

    public CrsCodeSerializer(CrsCode crsCode, Type type) {
        super(crsCode);
        this.type = type;
    }

    @Override
    protected Element buildElement(CrsCode pojo, Document document) {
        Element element;
        // ORIGIN falls to the default branch; a null type throws NullPointerException from the
        // switch.
        switch (type) {
            case DESTINATION:
                element = document.createElement("jps:destination");
                break;
            case VIA:
                element = document.createElement("jps:via");
                break;
            default:
                element = document.createElement("jps:origin");
                break;
        }
        Element codeElement;
        Text textNode;
        // A non-null CRS code is written as com:stationCRS; otherwise the tiploc code goes into
        // com:groupCRS. For example, CRS ABC with type VIA gives jps:via containing com:stationCRS
        // with the text ABC.
        if (pojo.getCrsCode() !=null) {
            codeElement = document.createElement("com:stationCRS");
            textNode = document
                    .createTextNode("com:stationCRS");
            textNode.setNodeValue(pojo.getCrsCode());
        } else {
            codeElement = document.createElement("com:groupCRS");
            textNode = document
                    .createTextNode("com:groupCRS");
            textNode.setNodeValue(pojo.getTiplocCode());
        }

        codeElement.appendChild(textNode);
        element.appendChild(codeElement);
        return element;
    }

}
