/*
 * Implements UriRouter by taking its default routes from DefaultRoutes and handing URI matching,
 * with itself passed along, to RouteMatcher.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class UriRouteResolver implements UriRouter {

    @Override
    public final RouteEntry[] getDefaultRoutes() {
        return DefaultRoutes.all();
    }

    @Override
    public RouteEntry[] matchRoute(Uri uri, Map routeMap) {
        return RouteMatcher.match(this, uri, routeMap);
    }
}
