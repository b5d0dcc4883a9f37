/*
 * Wraps a single mutable int index, readable directly or through getIndex.
 */
package unnamed;

public class IndexHolder {
    public int index;

    public IndexHolder(int i) {
        this.index = i;
    }

    public int getIndex() {
        return this.index;
    }
}
