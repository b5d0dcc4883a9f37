package unnamed;

/**
 * An item of a dex file that refers to a type; index is its place in its section, once placed.
 */
public abstract class BaseIdItem {

    public final TypeConstant typeConstant;
    public int index = -1;

    public BaseIdItem(TypeConstant typeConstant) {
        this.typeConstant = typeConstant;
    }

    public TypeConstant getTypeConstant() {
        return typeConstant;
    }

    public String indexLabel() {
        return "[" + Integer.toHexString(index) + "]";
    }

    public abstract DexItemType itemType();

    public abstract void writeTo(DexFileModel out);

    public abstract void annotate(DexFileModel out, AnnotatableOutput annotation);

    public abstract int alignment();
}
