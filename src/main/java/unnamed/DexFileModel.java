package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a dex file being written; the string section keeps each string once, in the order
 * added.
 */
public class DexFileModel {

    public final StringSection stringSection = new StringSection();

    public StringSection getStringSection() {
        return stringSection;
    }

    public static class StringSection {

        public final List<StringConstant> strings = new ArrayList<>();

        public void add(StringConstant string) {
            if (!strings.contains(string)) {
                strings.add(string);
            }
        }

        public int indexOf(StringConstant string) {
            return strings.indexOf(string);
        }
    }
}
