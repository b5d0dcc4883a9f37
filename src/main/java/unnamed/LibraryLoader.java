/*
 * Declares a single hook that loads a library by its name.
 */
package unnamed;

public interface LibraryLoader {

    void loadLibrary(final String libName);
}
