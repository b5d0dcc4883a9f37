/*
 * Holds a labelled option value with selected and enabled flags; enabled starts false.
 */
package unnamed;

public class OptionItem {
    public String label;
    public String value;
    public boolean selected;
    public boolean enabled = false;
    public OptionItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
