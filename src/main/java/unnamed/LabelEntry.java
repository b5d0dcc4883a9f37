/*
 * Holds an index set by the constructor and a label that stays null until setLabel is called.
 */
package unnamed;

public class LabelEntry {
    public String label;
    public int index;
    public LabelEntry(int index) {
        this.index = index;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public int getIndex() {
        return index;
    }
}
