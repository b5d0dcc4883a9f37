package unnamed;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

/**
 * A listener to receive sample metadata.
 */
public interface SampleListener {

  /**
   * Invoked when a new sample is available.
   */
  void onSample(long presentationTimeUs, long offset, SampleFormat size,
      @Nullable MediaFormat format);

}
