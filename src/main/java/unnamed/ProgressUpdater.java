package unnamed;

/** Records the study status of a numbered item (e.g. "2" for done). */
public interface ProgressUpdater {
    void update(int position, String status);
}
