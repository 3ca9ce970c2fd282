package com.fentarix.rail.android.io.model.otrl;

/**
 * Receives each group station's NLC and CRS as they are read.
 */
public interface GroupStationPredicate {

    void process(String nlc, String crs);
}
