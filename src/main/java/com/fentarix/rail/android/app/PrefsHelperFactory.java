/*
 * Lazily creates the process-wide PrefsHelper on first call, picking the Thameslink subclass for
 * that flavour and the base class otherwise, both built on the application instance.
 */
package com.fentarix.rail.android.app;

public final class PrefsHelperFactory {

    protected static PrefsHelper instance;

    public static final PrefsHelper getInstance() {
        if (instance == null) {
            switch (Flavour.detect()) {
                case THAMESLINK:
                    instance = new PrefsHelperThameslinkAdapter(GAGApplication.getInstance());
                    break;
                default:
                    instance = new PrefsHelper(GAGApplication.getInstance());
                    break;
            }
        }
        return instance;
    }
}
