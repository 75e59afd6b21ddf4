/*
 * Adapts either a two-argument function or an array of key selectors into a Comparator. With
 * KIND_FUNCTION, the function's numeric result is taken as the order. Any other kind compares the
 * selector keys in turn and returns the first nonzero result, or 0 when every key ties or there
 * are no selectors.
 */
package com.selnolix.yimultiscreen

import java.util.Comparator

class MultiKeyComparator(
    val delegate: Any?,
    val kind: Int
) : Comparator<Any?> {
    companion object {
        const val KIND_FUNCTION = 0
    }

    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            KIND_FUNCTION -> {
                val function = delegate as Function2<*, *, *>
                @Suppress("UNCHECKED_CAST")
                ((function as Function2<Any?, Any?, Any?>).invoke(a, b) as Number).toInt()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val selectors = delegate as Array<out Function1<Any?, Comparable<*>?>>
                var v = 0
                for (f in selectors) {
                    val fa = f.invoke(a)
                    val fb = f.invoke(b)
                    // compareValues places a null key before any non-null key.
                    val compared = compareValues<Comparable<*>>(fa, fb)
                    if (compared != 0) {
                        v = compared
                        break
                    }
                }
                v
            }
        }
    }
}
