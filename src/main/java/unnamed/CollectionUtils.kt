/*
 * Every list builder returns a new ArrayList the caller may change. Each map builder ends in toMap
 * and each bundle builder in toBundle. toMap fills a LinkedHashMap in argument order, so a
 * repeated key keeps its first position but its last value: (a to 1, b to 2, a to 3) gives {a=3,
 * b=2}.
 */
package unnamed

import android.os.Bundle
import androidx.core.os.bundleOf as pairsToBundle
import kotlin.Pair

/**
 * Lists, parameter maps and bundles built from key-value pairs.
 */
object CollectionUtils {

    fun <T> emptyList(): MutableList<T> = ArrayList()

    fun <T> newArrayList(): MutableList<T> = ArrayList()

    fun <T> asList(vararg items: T): MutableList<T> = arrayListOf(*items)

    fun <T> toList(vararg items: T): MutableList<T> = arrayListOf(*items)

    /**
     * A null collection counts as size 0, and lastIndex builds on this.
     */
    fun size(list: Collection<*>?): Int = list?.size ?: 0

    /** -1 for a null or empty list. */
    fun lastIndex(list: Collection<*>?): Int = size(list) - 1

    fun getLastIndex(list: Collection<*>?): Int = lastIndex(list)

    fun toMap(vararg params: Pair<String, Any?>): MutableMap<String, Any?> = params.toMap(LinkedHashMap())

    fun toParamMap(vararg params: Pair<String, Any?>): MutableMap<String, Any?> = toMap(*params)

    fun mapOfParams(vararg params: Pair<String, Any?>): MutableMap<String, Any?> = toMap(*params)

    fun buildParams(vararg params: Pair<String, Any?>): MutableMap<String, Any?> = toMap(*params)

    fun of(vararg params: Pair<String, Any?>): MutableMap<String, Any?> = toMap(*params)

    fun mapOf(params: Array<out Pair<String, Any?>>): MutableMap<String, Any?> = toMap(*params)

    /**
     * The pairs are copied into a typed array for androidx bundleOf, which picks each Bundle put
     * method by the value's type.
     */
    fun toBundle(vararg params: Pair<String, Any?>): Bundle = pairsToBundle(*params.toList().toTypedArray())

    fun bundleOf(vararg params: Pair<String, Any?>): Bundle = toBundle(*params)

    fun createBundle(params: Array<out Pair<String, Any?>>): Bundle = toBundle(*params)
}
