package unnamed

/**
 * Short names for objects in toString output: the class's simple name and the identity hash in hex.
 */
internal object ObjectIds {
    fun className(obj: Any): String = obj.javaClass.simpleName

    fun identityHash(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
