/*
 * Emits a type ID item: a four-byte index into the string section that points at the type's
 * descriptor, aligned to 4 bytes.
 */
package unnamed;

public final class TypeIdItem extends BaseIdItem {

    public TypeIdItem(TypeConstant typeInfo) {
        super(typeInfo);
    }

    @Override
    public void writeTo(DexFileModel out) {
        // Adds the same descriptor that annotate later looks up with indexOf.
        out.getStringSection().add(getTypeConstant().getDescriptor());
    }

    @Override
    public DexItemType itemType() {
        return DexItemType.TYPE_TYPE_ID_ITEM;
    }

    @Override
    public void annotate(DexFileModel out, AnnotatableOutput annotation) {
        StringConstant type = getTypeConstant().getDescriptor();
        int index = out.getStringSection().indexOf(type);
        if (annotation.isAnnotating()) {
            annotation.addAnnotation(0, indexLabel() + " " + type.toHuman());
            annotation.addAnnotation(4, "  descriptor_idx: " + HexUtil.formatInt(index));
        }
        // The index is written whether or not annotation is on; the labels only describe it.
        annotation.writeInt(index);
    }

    @Override
    public int alignment() {
        return 4;
    }
}
