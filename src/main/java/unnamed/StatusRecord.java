/*
 * Plain mutable holder of a text, a count, a position and an enabled flag, whose getters return
 * the public fields as they are.
 */
package unnamed;

public class StatusRecord {

    public String text;
    public int count;
    public int position;
    public boolean enabled;

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
