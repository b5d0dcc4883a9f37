/*
 * Measures elapsed time in milliseconds from a start value that was taken with nanoTime.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.SystemClock;

public final class ElapsedTimer {

  /**
   * Equals 1e-6, so 2,500,000 ns gives 2.5 ms.
   */
  public static final double NANOS_TO_MS = 1.0 / Math.pow(10, 6);

  public static double elapsedMs(long start) {
    return (nanoTime() - start) * NANOS_TO_MS;
  }

  @TargetApi(17)
  public static long nanoTime() {
    return SystemClock.elapsedRealtimeNanos();
  }
}
