/*
 * Tells whether a text is an http or https URL.
 */
package unnamed;

public final class StringUtil {
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
