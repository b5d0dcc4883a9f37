package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * The `LambdaImpl` class is the base class for `Continuation` implementations
 * that represent suspending lambda expressions.
 * It implements the [FunctionBase] interface to provide arity,
 * and it overrides [toString] to mimic the string representation
 * of a lambda expression on the JVM.
 */
@Suppress("UNCHECKED_CAST")
internal abstract class LambdaImpl(
    override val arity: Int,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion), FunctionBase<Any?> {
    constructor(arity: Int) : this(arity, null)

    /**
     * A null completion means the lambda has not been bound to a caller. It then prints as a
     * lambda, otherwise as a continuation.
     */
    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
