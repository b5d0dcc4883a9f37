/*
 * Reads the Xing header of an MP3 frame and maps between byte positions and playback times. create
 * reads the flags, frame count, data size and the 100-byte table of contents, and returns null
 * when the frame count is absent or zero. When the table is present, getTimeUs and getSeekPoints
 * interpolate linearly through it, with positions in 256ths of the data size; otherwise the stream
 * is not seekable.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.MpegAudioUtil;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

public final class XingSeeker implements Seeker {
    public final long dataEndPosition;
    public final long dataSize;
    public final long dataStartPosition;
    public final long durationUs;
    public final int frameSize;
    /**
     * Entry i holds, in 256ths of dataSize, the byte position reached at i percent of the
     * duration; null when the header lacks the size or the table.
     */
    @Nullable
    public final long[] tableOfContents;

    @Nullable
    public static XingSeeker create(long inputLength, long position, MpegAudioUtil.Header mpegAudioHeader, ParsableByteArray frame) {
        int samplesPerFrame = mpegAudioHeader.samplesPerFrame;
        int sampleRate = mpegAudioHeader.sampleRate;
        int flags = frame.readInt();
        if ((flags & 1) != 1) {
            return null;
        }
        int frames = frame.readUnsignedIntToInt();
        if (frames == 0) {
            return null;
        }
        // Duration is frames × samplesPerFrame / sampleRate seconds; for example, 1000 frames of
        // 1152 samples at 44100 Hz give about 26.12 s.
        long durationUs = Util.scaleLargeTimestamp((long) frames, 1000000 * ((long) samplesPerFrame), (long) sampleRate);
        // Bits 2 and 4 mean the data size and the table follow; seeking needs both.
        if ((flags & 6) != 6) {
            return new XingSeeker(position, mpegAudioHeader.frameSize, durationUs);
        }
        long dataSize = frame.readUnsignedInt();
        long[] tableOfContents = new long[100];
        for (int i = 0; i < 100; i++) {
            tableOfContents[i] = frame.readUnsignedByte();
        }
        // An input length of -1 means unknown, so only a known length is checked, and a mismatch
        // is only logged.
        if (!(inputLength == -1 || inputLength == position + dataSize)) {
            AppLog.warn("XingSeeker", "XING data size mismatch: " + inputLength + ", " + (position + dataSize));
        }
        return new XingSeeker(position, mpegAudioHeader.frameSize, durationUs, dataSize, tableOfContents);
    }

    public final long getTimeUsForEntry(int entryIndex) {
        return (this.durationUs * ((long) entryIndex)) / 100;
    }

    public XingSeeker(long dataStartPosition, int frameSize, long durationUs) {
        this(dataStartPosition, frameSize, durationUs, -1, null);
    }

    public XingSeeker(long dataStartPosition, int frameSize, long durationUs, long dataSize, @Nullable long[] tableOfContents) {
        this.dataStartPosition = dataStartPosition;
        this.frameSize = frameSize;
        this.dataSize = dataSize;
        this.tableOfContents = tableOfContents;
        this.durationUs = durationUs;
        this.dataEndPosition = dataSize != -1 ? dataStartPosition + dataSize : -1;
    }

    @Override
    public boolean isSeekable() {
        return this.tableOfContents != null;
    }

    @Override
    public long getDataEndPosition() {
        return this.dataEndPosition;
    }

    @Override
    public long getTimeUs(long position) {
        long offset = position - this.dataStartPosition;
        // Positions inside the Xing frame itself map to time 0.
        if (!isSeekable() || offset <= ((long) this.frameSize)) {
            return 0;
        }
        long[] toc = MessageUtils.checkNotNull(this.tableOfContents);
        double scaledPosition = (((double) offset) * 256.0d) / ((double) this.dataSize);
        // Finds the last entry not above the scaled position, kept within 0..99; for example,
        // dataSize 100000 and offset 50000 give 128, and time is interpolated toward the next
        // entry, with 256 and the full duration past entry 99.
        int index = Util.binarySearchFloor(toc, (long) scaledPosition, true, true);
        long timeUsAtEntry = getTimeUsForEntry(index);
        long scaledPositionAtEntry = toc[index];
        long timeUsAtNextEntry = getTimeUsForEntry(index + 1);
        long scaledPositionAtNextEntry = index == 99 ? 256 : toc[index + 1];
        // Equal neighbouring entries would divide by zero, so the fraction is 0 then.
        double fraction = scaledPositionAtEntry == scaledPositionAtNextEntry ? 0.0d : (scaledPosition - ((double) scaledPositionAtEntry)) / ((double) (scaledPositionAtNextEntry - scaledPositionAtEntry));
        return timeUsAtEntry + Math.round(fraction * ((double) (timeUsAtNextEntry - timeUsAtEntry)));
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        if (!isSeekable()) {
            return new SeekMap.SeekPoints(new SeekPoint(0, this.dataStartPosition + ((long) this.frameSize)));
        }
        long clampedTimeUs = Util.constrainValue(timeUs, 0, this.durationUs);
        double percent = (((double) clampedTimeUs) * 100.0d) / ((double) this.durationUs);
        double scaledPosition = 0.0d;
        if (percent > 0.0d) {
            if (percent >= 100.0d) {
                scaledPosition = 256.0d;
            } else {
                // The whole percent picks the entry and its fraction interpolates toward the next;
                // for example, 25.5% with toc[25]=60 and toc[26]=64 gives 62, that is, 62/256 of
                // dataSize.
                int index = (int) percent;
                long[] toc = MessageUtils.checkNotNull(this.tableOfContents);
                double prevScaledPosition = (double) toc[index];
                scaledPosition = prevScaledPosition + ((percent - ((double) index)) * (((double) (index == 99 ? 256 : toc[index + 1])) - prevScaledPosition));
            }
        }
        // The byte offset is kept between the end of the Xing frame and the last data byte.
        return new SeekMap.SeekPoints(new SeekPoint(clampedTimeUs, this.dataStartPosition + Util.constrainValue(Math.round((scaledPosition / 256.0d) * ((double) this.dataSize)), (long) this.frameSize, this.dataSize - 1)));
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }
}
