package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * Finds the routes for a uri in a route map, with default routes when none matches.
 */
public interface UriRouter {

    RouteEntry[] getDefaultRoutes();

    RouteEntry[] matchRoute(Uri uri, Map routeMap);
}
