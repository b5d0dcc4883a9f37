package unnamed;

/**
 * The routes used when a uri matches none; none are registered.
 */
public final class DefaultRoutes {

    public static RouteEntry[] all() {
        return new RouteEntry[0];
    }
}
