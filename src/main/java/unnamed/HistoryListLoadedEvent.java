package unnamed;

/** Posted on the app bus once the stored history list has been handed to the audio service. */
public class HistoryListLoadedEvent {
}
