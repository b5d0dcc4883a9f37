/*
 * Interns dex types by descriptor, so each descriptor maps to one shared instance and types can be
 * compared by reference. getSlots gives the register width of a type.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A type of the dex format, known by its descriptor ("I", "Ljava/lang/String;"); one instance per
 * descriptor.
 */
public final class DexType {

    /**
     * This map is declared above the constants because static fields initialize in order, and
     * forDescriptor needs the map to exist.
     */
    public static final Map<String, DexType> INTERNED = new ConcurrentHashMap<>();

    public static final DexType BOOLEAN = forDescriptor("Z");
    public static final DexType BYTE = forDescriptor("B");
    public static final DexType CHAR = forDescriptor("C");
    public static final DexType DOUBLE = forDescriptor("D");
    public static final DexType FLOAT = forDescriptor("F");
    public static final DexType INT = forDescriptor("I");
    public static final DexType LONG = forDescriptor("J");
    public static final DexType SHORT = forDescriptor("S");
    public static final DexType VOID = forDescriptor("V");
    public static final DexType OBJECT = forDescriptor("Ljava/lang/Object;");
    public static final DexType STRING = forDescriptor("Ljava/lang/String;");

    public final String descriptor;

    private DexType(String descriptor) {
        this.descriptor = descriptor;
    }

    public static DexType forDescriptor(String descriptor) {
        // computeIfAbsent creates at most one instance per descriptor, even under concurrent
        // calls.
        return INTERNED.computeIfAbsent(descriptor, DexType::new);
    }

    public String getDescriptor() {
        return descriptor;
    }

    /** Register slots a value of this type takes: 2 for long and double, 0 for void, else 1. */
    public int getSlots() {
        // Any other descriptor, including references and arrays such as "[J", takes one slot.
        switch (descriptor) {
            case "J":
            case "D":
                return 2;
            case "V":
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public String toString() {
        return descriptor;
    }
}
