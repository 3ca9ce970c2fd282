/*
 * Collects routes in the order they are added, for RouteHelper to write out as one batch.
 */
package com.fentarix.rail.android.io.model.nexusalpha;

import java.util.ArrayList;
import java.util.List;

public class Rainbowboard {
    private final List<Route> routes = new ArrayList<>();

    public void addRoute(Route route) {
        routes.add(route);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Route> getRoutes() {
        return routes;
    }
}
