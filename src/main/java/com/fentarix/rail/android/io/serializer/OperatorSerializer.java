/*
 * Writes an operator as jps:operator, holding a com:code made by upper-casing its name and a
 * com:mode taken from its mode's toString.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.Operator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class OperatorSerializer extends BaseSerializer<Operator> {

    public OperatorSerializer(Operator pojo) {
        super(pojo);
    }

    @Override
    protected Element buildElement(Operator pojo, Document document) {
        Element operator = document.createElement("jps:operator");

        Element code = document.createElement("com:code");
        Text codeTextNode = document
                .createTextNode("com:code");
        // toUpperCase uses the default locale, so a name of ab becomes AB; a null name or mode
        // throws NullPointerException.
        codeTextNode.setNodeValue(pojo.getName().toUpperCase());
        code.appendChild(codeTextNode);
        operator.appendChild(code);

        Element mode = document.createElement("com:mode");
        Text modeTextNode = document
                .createTextNode("com:mode");
        modeTextNode.setNodeValue(pojo.getMode().toString());
        mode.appendChild(modeTextNode);
        operator.appendChild(mode);
        return operator;
    }
}
