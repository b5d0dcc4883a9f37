package unnamed;

import java.util.Map;

/**
 * resolve can fail in three distinct ways, each a checked exception the caller must handle.
 */
public interface ConfigResolver {

    ResolveResult resolve(ResolveInput image, Map<ResolveHint,?> hints)
            throws NoMatchException, CheckFailedException, BadFormatException;

    void reset();

}
