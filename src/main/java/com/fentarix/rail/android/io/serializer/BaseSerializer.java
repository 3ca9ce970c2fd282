/*
 * Holds one POJO and a DOM document. Callers construct it, call setDocument and then serialize,
 * which rejects a missing POJO or document with IllegalArgumentException before handing both to
 * the subclass's buildElement.
 */
package com.fentarix.rail.android.io.serializer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns a POJO into a DOM element belonging to the supplied document.
 */
public abstract class BaseSerializer<T> {

    private Document document;

    private T pojo;

    protected BaseSerializer(T pojo) {
        this.pojo = pojo;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public Element serialize() {
        if (pojo == null) {
            throw new IllegalArgumentException("You haven't supplied a POJO to serialize.");
        }
        if (document == null) {
            throw new IllegalArgumentException("You haven't supplied a Document to compose the serialized element.");
        }

        return buildElement(pojo, document);
    }

    /**
     * Called only with non-null arguments; the returned element is not yet attached anywhere.
     */
    protected abstract Element buildElement(T pojo, Document document);
}
