package unnamed;

/** The player buttons a click stands for. */
public enum ClickAction {
    CLICK_PREVIOUS, CLICK_PLAY, CLICK_PAUSE, CLICK_NEXT
}
