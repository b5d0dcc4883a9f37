/*
 * Orders iterables element by element with a supplied comparator, as a Guava Ordering. Both
 * iterators advance together and the first unequal pair decides; if every pair is equal, the
 * shorter iterable, being a prefix of the other, sorts first. Equality and hash code depend only
 * on the element comparator, so they stay consistent with each other.
 */
package unnamed;

import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;

public final class LexicographicalOrdering<T> extends Ordering<Iterable<T>>
        implements Serializable {

    private static final long serialVersionUID = 0;

    public final Comparator<? super T> elementOrder;

    public LexicographicalOrdering(Comparator<? super T> elementOrder) {
        this.elementOrder = elementOrder;
    }

    @Override
    public int compare(Iterable<T> leftIterable, Iterable<T> rightIterable) {
        final Iterator<T> left = leftIterable.iterator();
        final Iterator<T> right = rightIterable.iterator();
        while (left.hasNext()) {
            if (!right.hasNext()) {
                return 1; // because it's longer
            }
            // With natural order, [1, 3] against [1, 2, 9] compares 1 with 1, then 3 with 2, and
            // returns positive without reaching 9.
            int result = elementOrder.compare(left.next(), right.next());
            if (result != 0) {
                return result;
            }
        }
        // Left is used up here, so any remaining right element makes left a proper prefix.
        if (right.hasNext()) {
            return -1; // because it's longer
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof LexicographicalOrdering) {
            LexicographicalOrdering<?> that = (LexicographicalOrdering<?>) object;
            return this.elementOrder.equals(that.elementOrder);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return elementOrder.hashCode() ^ 2075626741;
    }

    @Override
    public String toString() {
        return elementOrder + ".lexicographical()";
    }
}
