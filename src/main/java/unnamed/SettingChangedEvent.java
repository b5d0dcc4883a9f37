package unnamed;

/**
 * Carries no data; handlers must read the setting back themselves, and it is sent after the new
 * value is saved.
 */
public class SettingChangedEvent {
    public SettingChangedEvent() {

    }
}
