/*
 * Records failed routes. Each method locks the instance, so adds, removals and lookups from
 * several threads run one at a time.
 */
package unnamed;

import okhttp3.Route;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RouteBlacklist {
    public final Set<Route> routes = new LinkedHashSet<>();

    public final synchronized void removeRoute(Route route) {
        routes.remove(route);
    }

    public final synchronized void addFailedRoute(Route failedRoute) {
        routes.add(failedRoute);
    }

    public final synchronized boolean containsRoute(Route route) {
        return routes.contains(route);
    }
}
