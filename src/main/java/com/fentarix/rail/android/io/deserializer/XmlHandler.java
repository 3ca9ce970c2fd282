/*
 * Handler side of deserialization: yields the object built during parsing.
 */
package com.fentarix.rail.android.io.deserializer;

public interface XmlHandler<T> {

    T getResult();
}
