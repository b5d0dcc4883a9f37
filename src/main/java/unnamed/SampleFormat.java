package unnamed;

/**
 * Format details of one sample, handed to a SampleListener.
 */
public class SampleFormat {
}
