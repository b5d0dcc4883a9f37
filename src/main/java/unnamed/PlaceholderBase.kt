package unnamed

/** 空的可继承基类 */
open class PlaceholderBase
