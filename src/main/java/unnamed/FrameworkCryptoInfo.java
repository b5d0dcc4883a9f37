/*
 * Keeps public copies of MediaCodec.CryptoInfo values and writes them into one wrapped framework
 * CryptoInfo. set copies every value into both places. On API 24 and above, a pattern holder also
 * pushes the encrypted and clear block counts. addClearBytes adds to the first clear-data count
 * without a full set call.
 */
package unnamed;

import android.media.MediaCodec;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

public final class FrameworkCryptoInfo {

  public final MediaCodec.CryptoInfo info;

  @Nullable public final PatternHolderV24 patternHolder;

  public int numSubSamples;
  @Nullable public int[] numBytesOfClearData;
  @Nullable public int[] numBytesOfEncryptedData;
  @Nullable public byte[] key;
  @Nullable public byte[] iv;
  public int mode;
  public int encryptedBlocks;
  public int clearBlocks;

  public FrameworkCryptoInfo() {
    info = new MediaCodec.CryptoInfo();
    // The holder exists only on API 24 and above, where CryptoInfo supports patterns; on older
    // versions it stays null.
    patternHolder = Util.SDK_INT >= 24 ? new PatternHolderV24(info) : null;
  }

  /** Gets the wrapped {@link MediaCodec.CryptoInfo}. */
  public MediaCodec.CryptoInfo getFrameworkCryptoInfo() {
    return info;
  }

  /**
   * Zero is ignored. The first non-zero call with no array creates a one-element array shared with
   * info, so both see the sum; for example, 5 then 3 leaves 8 in element 0.
   */
  public void addClearBytes(int clearBytes) {
    if (clearBytes == 0) {
      return;
    }
    if (numBytesOfClearData == null) {
      numBytesOfClearData = new int[1];
      info.numBytesOfClearData = numBytesOfClearData;
    }
    numBytesOfClearData[0] += clearBytes;
  }

  /**
   * Arrays are stored by reference in both this object and info. The block counts reach the
   * framework only on API 24 and above.
   */
  public void set(
      int numSubSamples,
      int[] numBytesOfClearData,
      int[] numBytesOfEncryptedData,
      byte[] key,
      byte[] iv,
      int mode,
      int encryptedBlocks,
      int clearBlocks) {
    this.numSubSamples = numSubSamples;
    this.numBytesOfClearData = numBytesOfClearData;
    this.numBytesOfEncryptedData = numBytesOfEncryptedData;
    this.key = key;
    this.iv = iv;
    this.mode = mode;
    this.encryptedBlocks = encryptedBlocks;
    this.clearBlocks = clearBlocks;

    info.numSubSamples = numSubSamples;
    info.numBytesOfClearData = numBytesOfClearData;
    info.numBytesOfEncryptedData = numBytesOfEncryptedData;
    info.key = key;
    info.iv = iv;
    info.mode = mode;
    // checkNotNull holds here because the holder is created under the same SDK check in the
    // constructor.
    if (Util.SDK_INT >= 24) {
      PatternHolderV24.updatePattern(
          Assertions.checkNotNull(patternHolder), encryptedBlocks, clearBlocks);
    }
  }

  /**
   * Reuses one Pattern object for every update instead of allocating a new one each time.
   */
  @RequiresApi(24)
  public static final class PatternHolderV24 {

    public final MediaCodec.CryptoInfo info;
    public final MediaCodec.CryptoInfo.Pattern pattern;

    public PatternHolderV24(MediaCodec.CryptoInfo info) {
      this.info = info;
      pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static void updatePattern(
        PatternHolderV24 holder, int encryptedBlocks, int clearBlocks) {
      holder.setPatternValues(encryptedBlocks, clearBlocks);
    }

    /**
     * Updates the reused pattern first and then hands it to info, so the framework gets the new
     * counts.
     */
    public final void setPatternValues(int blocksToEncrypt, int blocksToSkip) {
      pattern.set(blocksToEncrypt, blocksToSkip);
      info.setPattern(pattern);
    }
  }
}
