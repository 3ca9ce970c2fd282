/*
 * Declares an empty type with no fields or behaviour.
 */
package com.fentarix.rail.android.io.model.nre;

public class NreError {
}
