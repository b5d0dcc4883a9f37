package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds the list of edit steps between two character arrays. Step codes: 0 takes one character
 * of each array, 1 takes a character of the second array only, 2 takes a character of the first
 * array only.
 */
public class EditDistance {
    /**
     * Appends the steps for str1[start1, end1) against s2[start2, end2); both end indices are
     * exclusive.
     */
    public static void diffRange(List<Integer> out, final char[] str1, final char s2[], final int start1, final int end1, final int start2, final int end2) {
        int m = end1 - start1;
        int n = end2 - start2;
        int p = Math.max(m, n);

        // No table is built here, so mismatched characters are still paired, e.g. "ae" against
        // "io" gives 0,0.
        if (m == n) {
            // The two ranges have the same length: every character is paired with its counterpart.
            appendRepeated(out, p, 0);
            return;
        }

        // table[i][j] is the edit cost between the first i characters of one range and the first j
        // of the other.
        int[][] table = new int[m + 1][n + 1];
        for (int i = 0; i <= m; i++) {
            table[i][0] = i;
        }
        for (int j = 0; j <= n; j++) {
            table[0][j] = j;
        }

        for (int i = 1; i <= m; i++) {
            for (int j = 1; j <= n; j++) {
                int sub = (str1[i - 1 + start1] == s2[j - 1 + start2]) ? 0 : 1;

                table[i][j] = min3(table[i - 1][j] + 1,
                        table[i][j - 1] + 1,
                        table[i - 1][j - 1] + sub);
            }
        }

        // Now reconstruct the edit steps by going backward through the table

        List<Integer> distances = new ArrayList<>(p * 2);
        // First go corner -> top left
        int i = m;
        int j = n;
        while (i > 0 || j > 0) {
            if (i == 0) {
                // Only characters of the second array remain
                distances.add(1);
                j--;
            } else if (j == 0) {
                // Only characters of the first array remain
                distances.add(2);
                i--;
            } else if (table[i][j - 1] < table[i - 1][j] && table[i][j - 1] < table[i - 1][j - 1]) {
                distances.add(1);
                j--;
            } else if (table[i - 1][j] < table[i - 1][j - 1]) {
                distances.add(2);
                i--;
            } else {
                distances.add(0);
                i--;
                j--;
            }
        }

        // Now copy to out, but backward
        for (int k = distances.size() - 1; k >= 0; k--) {
            out.add(distances.get(k));
        }
    }

    /**
     * Characters outside the set are paired one to one, while runs of set members are aligned by
     * diffRange. Example: "bat" and "bet" with {a, e} give [0, 0, 0].
     */
    public static int[] computeEdits(final char[] s1, final char[] s2, Set<Character> vowels) {
        int i = 0, j = 0;

        List<Integer> L = new ArrayList<Integer>();
        boolean J_empty = (j == s2.length);
        boolean I_empty = (i == s1.length);
        while (!(I_empty && J_empty)) {

            if (I_empty) // the rest of the second array is left over
            {
                appendRepeated(L, s2.length - j, 1);
                break;
            } else if (J_empty) // the rest of the first array is left over
            {
                appendRepeated(L, s1.length - i, 2);
                break;
            } else if (vowels.contains(s1[i]) && vowels.contains(s2[j])) // both start a run of set members
            {
                // a and b are the exclusive ends of the two runs; each run starts at i or j.
                final int a = skipMembers(s1, i + 1, vowels);
                final int b = skipMembers(s2, j + 1, vowels);

                diffRange(L, s1, s2, i, a, j, b);

                i = a;
                j = b;
            } else if (vowels.contains(s1[i])) {
                L.add(2);
                i++;
            } else if (vowels.contains(s2[j])) {
                L.add(1);
                j++;
            } else {
                L.add(0);
                i++;
                j++;
            }

            I_empty = (i == s1.length);
            J_empty = (j == s2.length);
        }

        int[] res = new int[L.size()];

        for (int k = 0; k < L.size(); k++) {
            res[k] = L.get(k);
        }

        return res;
    }

    public static int min3(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    public static void appendRepeated(List<Integer> list, int nb, int value) {
        for (int i = 0; i < nb; i++)
            list.add(value);
    }


    /**
     * Returns the index of the first non-member at or after start, or s.length if there is none.
     */
    public static int skipMembers(char[] s, int start, Set<Character> members) {
        for (int i = start; i < s.length; i++) {
            if (!members.contains(s[i])) {
                return i;
            }
        }

        return s.length;
    }

}
