package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Picks distinct random indices. */
public class IndexPicker {

    /** count distinct values from min to max inclusive, in random order; null when that many don't fit. */
    public static int[] pickIndices(int min, int max, int count) {
        if (count < 0 || max < min || count > max - min + 1) {
            return null;
        }
        List<Integer> all = new ArrayList<>();
        for (int i = min; i <= max; i++) all.add(i);
        Collections.shuffle(all);
        int[] picked = new int[count];
        for (int i = 0; i < count; i++) picked[i] = all.get(i);
        return picked;
    }
}
