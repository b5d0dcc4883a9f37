package unnamed;

import java.util.Map;

/**
 * Same shape as ConfigResolver but with its own input, hint, result and exception types.
 */
public interface ConfigResolverAlt {

    AltResolveResult resolve(AltResolveInput image, Map<AltResolveHint,?> hints)
            throws AltNoMatchException, AltCheckFailedException, AltBadFormatException;

    void reset();

}
