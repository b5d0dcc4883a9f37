package unnamed;

/**
 * Kinds of items in a dex file.
 */
public enum DexItemType {
    TYPE_TYPE_ID_ITEM
}
