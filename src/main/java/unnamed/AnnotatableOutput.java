package unnamed;

/**
 * Output of a dex file that can also carry notes on the bytes written.
 */
public interface AnnotatableOutput {

    boolean isAnnotating();

    /** Notes the next amt bytes with text. */
    void addAnnotation(int amt, String text);

    void writeInt(int value);
}
