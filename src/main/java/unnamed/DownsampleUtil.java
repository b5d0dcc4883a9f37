package unnamed;

import androidx.annotation.VisibleForTesting;

import com.google.common.base.Preconditions;

public class DownsampleUtil {

  /**
   * Computes the scale needed to fit the image to the requested resize options.
   *
   * @param imageSource is the {@link ImageSource} for the encoded image
   * @param resizeOptions is the {@link ResizeOptions} for the requested output, may be null
   * @param imageInfo is the {@link ImageInfo} describing the encoded image
   * @return suggested scale for use in decoding
   */
  @VisibleForTesting
  public static float computeScale(
      ImageSource imageSource, ResizeOptions resizeOptions, ImageInfo imageInfo) {
    Preconditions.checkArgument(ImageInfo.isValid(imageInfo));
    // A missing or non-positive target, or a zero image side, means no scaling.
    if (resizeOptions == null || resizeOptions.height <= 0 || resizeOptions.width <= 0
        || imageInfo.getWidth() == 0 || imageInfo.getHeight() == 0) {
      return 1.0f;
    }

    int rotationAngle = getRotation(imageSource, imageInfo);
    // At 90 or 270 degrees width and height swap, so the ratios match the displayed orientation.
    boolean isRotated = rotationAngle == 90 || rotationAngle == 270;
    int imageWidth = isRotated ? imageInfo.getHeight() : imageInfo.getWidth();
    int imageHeight = isRotated ? imageInfo.getWidth() : imageInfo.getHeight();
    final float widthRatio = (float) resizeOptions.width / (float) imageWidth;
    final float heightRatio = (float) resizeOptions.height / (float) imageHeight;
    // The larger ratio makes the result cover the target in both sides, e.g. 200x100 on 800x800
    // gives 0.25.
    final float desiredScale = Math.max(widthRatio, heightRatio);
    ImageLog.debug("DownsampleUtil",
        "Downsample - Specified size: %dx%d, image size: %dx%d ratio: %.1f x %.1f, ratio: %.3f",
        resizeOptions.width,
        resizeOptions.height,
        imageWidth,
        imageHeight,
        widthRatio,
        heightRatio,
        desiredScale);
    return desiredScale;
  }

  public static int computeSampleSize(
      ImageSource imageSource,
      ResizeOptions resizeOptions,
      ImageInfo imageInfo,
      int maxBitmapSize) {
    if (!ImageInfo.isValid(imageInfo)) {
      return 1;
    }
    float scaleFactor = computeScale(imageSource, resizeOptions, imageInfo);
    int sampleSize;
    if (imageInfo.getScaleMode() == ScaleMode.POWER_OF_TWO) {
      sampleSize = computePowerOfTwoSampleSize(scaleFactor);
    } else {
      sampleSize = computeNonPowerOfTwoSampleSize(scaleFactor);
    }

    // Reduce considering max bitmap size
    int maxImageSize = Math.max(imageInfo.getHeight(), imageInfo.getWidth());
    float maxBitmapSizeFloat =
        resizeOptions != null ? resizeOptions.maxBitmapDimension : maxBitmapSize;
    // Integer division, e.g. a 4000 side with a 2048 limit needs power-of-two sample 2, because
    // 4000/2=2000.
    while (maxImageSize / sampleSize > maxBitmapSizeFloat) {
      if (imageInfo.getScaleMode() == ScaleMode.POWER_OF_TWO) {
        sampleSize *= 2;
      } else {
        sampleSize++;
      }
    }
    return sampleSize;
  }

  /**
   * Computes the area sample size. This checks how big the sample size is needed to be in order to
   * match the target byte buffer size.
   */
  public static int computeAreaSampleSize(
      ImageInfo imageInfo, int byteSizePerPixel, int targetByteBufferSize) {
    int initialSampleSize = imageInfo.getInitialSampleSize();

    int totalBytes = imageInfo.getWidth() * imageInfo.getHeight() * byteSizePerPixel;
    // Area shrinks by the square of the sample, e.g. 48,000,000 bytes with a target of 8,000,000
    // grows 1, 2, 4.
    while ((totalBytes / initialSampleSize / initialSampleSize) > targetByteBufferSize) {
      initialSampleSize *= 2;
    }
    return initialSampleSize;
  }

  /** Compute rotation angle: 0, 90, 180, or 270 degrees. */
  public static int getRotation(ImageSource imageSource, ImageInfo imageInfo) {
    boolean supportsRotation = imageSource.hasRotation();
    if (!supportsRotation) {
      return 0;
    }

    int angle = imageInfo.getRotationAngle();
    Preconditions.checkArgument(
        angle == 0 || angle == 90 || angle == 180 || angle == 270);
    return angle;
  }

  @VisibleForTesting
  public static int computeNonPowerOfTwoSampleSize(float scale) {
    float oneThird = 1.0f / 3.0f;

    // Scales above two thirds decode at full size.
    if (scale > 0.6666667f) {
      return 1;
    }

    int sample = 2;
    while (true) {
      // Example: scale 0.5 fails at sample 2 (0.667) and passes at 3 (0.389), so it returns 2.
      double lowerBound = 1.0 / sample + 1.0 / (Math.pow(sample, 2.0) - sample) * oneThird;
      if (lowerBound <= scale) {
        return sample - 1;
      }
      sample += 1;
    }
  }

  @VisibleForTesting
  public static int computePowerOfTwoSampleSize(float scale) {
    float oneThird = 1.0f / 3.0f;

    if (scale > 0.6666667f) {
      return 1;
    }

    int sample = 2;
    while (true) {
      double next = 1.0 / (sample * 2);
      // Example: scale 0.3 fails at 2 (0.333) and passes at 4 (0.167), so it returns 4.
      if (next + oneThird * next <= scale) {
        return sample;
      }
      sample *= 2;
    }
  }
}
