package unnamed;

/** Posted on the app bus when a listening setting changed; type tells which (2 the text size). */
public class SettingsChangedEvent {
    private final int type;

    public SettingsChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
