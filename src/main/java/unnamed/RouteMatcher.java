package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * Looks a uri's path up in a route map; with no route there, the router's default routes apply.
 */
public final class RouteMatcher {

    public static RouteEntry[] match(UriRouter router, Uri uri, Map routeMap) {
        Object entry = routeMap == null ? null : routeMap.get(uri.getPath());
        return entry instanceof RouteEntry ? new RouteEntry[]{(RouteEntry) entry} : router.getDefaultRoutes();
    }
}
