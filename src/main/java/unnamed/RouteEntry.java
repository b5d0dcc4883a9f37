package unnamed;

/**
 * One route, found by its path.
 */
public class RouteEntry {

    public final String path;

    public RouteEntry(String path) {
        this.path = path;
    }
}
