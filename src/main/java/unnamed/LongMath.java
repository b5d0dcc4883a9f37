/*
 * Helpers for primitive longs: the maximum of a non-empty varargs array, a three-way compare, and
 * a hash that folds the high and low 32 bits together.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class LongMath {

  public static long max(long... values) {
    // An empty array fails here with IllegalArgumentException.
    Preconditions.checkArgument(values.length > 0);
    long max = values[0];
    for (int i = 1; i < values.length; i++) {
      long v = values[i];
      if (v > max) max = v;
    }
    return max;
  }

  public static int compare(long a, long b) {
    return a < b ? -1 : a > b ? 1 : 0;
  }

  public static int hashCode(long value) {
    // For example, 1L << 32 hashes to 1.
    return (int) (value ^ (value >>> 32));
  }
}
