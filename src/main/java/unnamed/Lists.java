package unnamed;

import com.google.common.base.Objects;
import com.google.common.collect.Iterators;
import com.google.common.math.IntMath;
import com.google.common.primitives.Ints;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import static com.google.common.base.Preconditions.checkElementIndex;
import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Static utility methods pertaining to {@link List} instances.
 */
public final class Lists {

    /**
     * Returns a list consisting of the specified first element followed by the
     * elements, if any, of the specified array. Changes to the array are
     * reflected in the returned list.
     * <p>
     * <p>The returned list is {@link RandomAccess}.
     *
     * @param first the first element
     * @param rest  the remaining elements
     * @return an unmodifiable list whose first element is {@code first} and whose
     * subsequent elements are those of the array {@code rest}
     */
    public static <E> List<E> prependToList(E first, E[] rest) {
        // The list keeps the array itself rather than a copy, so later writes to rest show through
        // get.
        return new HeadAndTailList<>(first, rest);
    }

    /**
     * 将 Iterable 直接强制转换为 List
     */
    public static <T> List<T> toList(Iterable<T> iterable) {
        // This is only a cast, not a copy. A non-List argument fails with ClassCastException, and
        // the result is the same object that was passed in.
        return (List<T>) iterable;
    }

    /**
     * Returns a capacity that is sufficient to keep the {@code ArrayList}
     * implementation from needing to resize if {@code length} elements are added, but is
     * otherwise relatively tight.
     */
    public static int computeArrayListCapacity(int arraySize) {
        Preconditions.checkNonnegative(arraySize, "arraySize");

        // The sum is done in long so it cannot overflow int before the cast. For example, 100
        // gives 100 + 5 + 10 = 115.
        return Ints.saturatedCast(arraySize + 5L + (arraySize / 10));
    }

    public static boolean listEquals(List<?> self, Object object) {
        // The same reference is equal at once, with no element walk.
        if (object == checkNotNull(self)) {
            return true;
        }
        if (!(object instanceof List)) {
            return false;
        }
        List<?> o = (List<?>) object;

        int size = self.size();
        if (size != o.size()) {
            return false;
        }
        // Indexed access is used only when both lists are RandomAccess. Otherwise iterators avoid
        // repeated linear get calls.
        if (self instanceof RandomAccess && o instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!Objects.equal(self.get(i), o.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return Iterators.elementsEqual(self.iterator(), o.iterator());
        }
    }

    /**
     * @see List#indexOf(Object)
     */
    public static int indexOf(List<?> self, Object o) {
        if (self instanceof RandomAccess) {
            return indexOfRandomAccess(self, o);
        } else {
            ListIterator<?> li = self.listIterator();
            while (li.hasNext()) {
                if (Objects.equal(o, li.next())) {
                    // After next(), previousIndex() is the index of the element just returned.
                    return li.previousIndex();
                }
            }
            return -1;
        }
    }

    public static int indexOfRandomAccess(List<?> self, Object o) {
        int size = self.size();
        // Null is matched with ==, because calling o.equals on null would throw.
        if (o == null) {
            for (int i = 0; i < size; i++) {
                if (self.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (o.equals(self.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @see List#lastIndexOf(Object)
     */
    public static int lastIndexOf(List<?> self, Object o) {
        if (self instanceof RandomAccess) {
            return lastIndexOfRandomAccess(self, o);
        } else {
            // The iterator starts past the last element. After previous(), nextIndex() is the
            // index of the element just returned.
            ListIterator<?> li = self.listIterator(self.size());
            while (li.hasPrevious()) {
                if (Objects.equal(o, li.previous())) {
                    return li.nextIndex();
                }
            }
            return -1;
        }
    }

    public static int lastIndexOfRandomAccess(List<?> self, Object o) {
        if (o == null) {
            for (int i = self.size() - 1; i >= 0; i--) {
                if (self.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = self.size() - 1; i >= 0; i--) {
                if (o.equals(self.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Creates a <i>mutable</i> {@code ArrayList} instance.
     *
     * @return a new, empty {@code ArrayList}
     */
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    /**
     * Creates a <i>mutable</i> {@code ArrayList} instance containing the given
     * elements.
     */
    public static <E> ArrayList<E> newArrayListFromIterable(Iterable<? extends E> elements) {
        checkNotNull(elements);
        // A Collection is copied in one step. Any other Iterable is drained through its iterator.
        return (elements instanceof Collection)
                ? new ArrayList<>((Collection<? extends E>) elements)
                : newArrayListFromIterator(elements.iterator());
    }

    /**
     * Creates a <i>mutable</i> {@code ArrayList} instance containing the given
     * elements.
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayListOf(E... elements) {
        checkNotNull(elements);
        // The list is presized so adding all the elements never triggers growth.
        int capacity = computeArrayListCapacity(elements.length);
        ArrayList<E> list = new ArrayList<>(capacity);
        Collections.addAll(list, elements);
        return list;
    }

    /**
     * Creates a <i>mutable</i> {@code ArrayList} instance containing the given
     * elements; a very thin shortcut for creating an empty list then calling
     * {@link Iterators#addAll}.
     *
     * @return a new {@code ArrayList} containing {@code elements}
     */
    public static <E> ArrayList<E> newArrayListFromIterator(Iterator<? extends E> elements) {
        ArrayList<E> list = newArrayList();
        Iterators.addAll(list, elements);
        return list;
    }

    /**
     * This is a read-only view, since AbstractList's add and set throw. The size is always
     * rest.length + 1, so it is at least 1.
     */
    public static class HeadAndTailList<E> extends AbstractList<E>
            implements Serializable, RandomAccess {
        public final E first;
        public final E[] rest;

        public HeadAndTailList(E first, E[] rest) {
            this.first = first;
            this.rest = checkNotNull(rest);
        }

        @Override
        public int size() {
            return IntMath.checkedAdd(rest.length, 1);
        }

        @Override
        public E get(int index) {
            checkElementIndex(index, size());
            // Index 0 is first, and index i maps to rest[i - 1]. For example, index 2 reads
            // rest[1].
            return (index == 0) ? first : rest[index - 1];
        }

        private static final long serialVersionUID = 0;
    }
}
