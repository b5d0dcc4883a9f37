package unnamed

/** A callback that takes nothing and gives back an R. */
interface Callback2<R> {
    fun invoke(): R
}
