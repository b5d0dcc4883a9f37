/*
 * Modular arithmetic helpers, each in an Int and a Long form, that find the last value a stepped
 * progression reaches without going past its end bound.
 */
package unnamed

fun differenceModulo(a: Int, b: Int, c: Int): Int {
    return positiveModulo(positiveModulo(a, c) - positiveModulo(b, c), c)
}

fun differenceModuloLong(a: Long, b: Long, c: Long): Long {
    return positiveModuloLong(positiveModuloLong(a, c) - positiveModuloLong(b, c), c)
}

/**
 * Kotlin % keeps the sign of the dividend, so -7 % 3 is -1, and adding b gives 2; the result lies
 * in [0, b) only when b is positive.
 */
fun positiveModulo(a: Int, b: Int): Int {
    val mod = a % b
    return if (mod < 0) mod + b else mod
}

fun positiveModuloLong(a: Long, b: Long): Long {
    val mod = a % b
    return if (mod < 0L) mod + b else mod
}

/**
 * For start a, end b and step c: a=1, b=10, c=4 gives differenceModulo(10, 1, 4) = (2 - 1) mod 4 =
 * 1, so the result is 9 (1, 5, 9); if a already meets or passes b, b itself is returned.
 */
fun progressionLastElement(a: Int, b: Int, c: Int): Int {
    return when {
        c > 0 -> when {
            a < b -> b - differenceModulo(b, a, c)
            else -> b
        }
        c < 0 -> when {
            a > b -> b + differenceModulo(a, b, -c)
            else -> b
        }
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

fun progressionLastElementLong(a: Long, b: Long, c: Long): Long {
    return when {
        c > 0 -> when {
            a < b -> b - differenceModuloLong(b, a, c)
            else -> b
        }
        c < 0 -> when {
            a > b -> b + differenceModuloLong(a, b, -c)
            else -> b
        }
        else -> throw IllegalArgumentException("Step is zero.")
    }
}
