package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;

/**
 * A seek map that also maps a byte position back to its time, for MP3 streams.
 */
public interface Seeker extends SeekMap {

    long getTimeUs(long position);

    long getDataEndPosition();
}
