/*
 * Growable list of primitive longs that avoids boxing. size counts the slots in use at the front
 * of elements, and toArray copies only those slots.
 */
package unnamed;

import java.util.Arrays;

public final class LongArrayList {

  public long[] elements;
  public int size;

  public LongArrayList() {
    this(32);
  }

  public LongArrayList(int capacity) {
    elements = new long[capacity];
  }

  public void add(long element) {
    if (size == elements.length) {
      // Doubles the capacity when full. Math.max with 1 lets a zero-capacity list grow: 0 → 1 → 2
      // → 4.
      elements = Arrays.copyOf(elements, Math.max(size * 2, 1));
    }

    elements[size++] = element;
  }

  public long get(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
    }
    return elements[index];
  }

  public int size() {
    return size;
  }

  public long[] toArray() {
    return Arrays.copyOf(elements, size);
  }
}
