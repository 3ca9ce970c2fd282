/*
 * Holds the app's single PropertyManager in an enum singleton. Its one constant is built when the
 * enum is first used, taking PropertyManagerThamesAdapter for the flavour named in the switch case
 * and the base PropertyManager otherwise. Both getters return that same object.
 * GAGApplication.getInstance must already return the application at that point, since it supplies
 * the context for reading the asset.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.app.GAGApplication;

public enum PropertyManagerFactory {
    INSTANCE(Flavour.detect());

    PropertyManager propertyManager;

    PropertyManagerFactory(Flavour flavour) {
        switch (flavour) {
            case THAMESLINK :
                propertyManager = new PropertyManagerThamesAdapter(GAGApplication.getInstance());
                break;
            default :
                propertyManager = new PropertyManager(GAGApplication.getInstance());
        }
    }

    public static final PropertyManager getPropertyManager() {
        return INSTANCE.propertyManager;
    }

    public static final PropertyManager getInstance() {
        return INSTANCE.propertyManager;
    }
}
