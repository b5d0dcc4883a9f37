package unnamed;

/** One English level offered for choice: its id, main and secondary text, and whether it is picked. */
public class LevelItem {
    public int id;
    public String mainText;
    public String subText;
    public boolean selected;
}
