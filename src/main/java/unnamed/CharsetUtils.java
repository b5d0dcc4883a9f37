package unnamed;

import java.nio.charset.Charset;

public final class CharsetUtils {

    /** The canonical name of the charset, as stream readers and writers take it. */
    public static String toName(Charset charset) {
        return charset.name();
    }
}
