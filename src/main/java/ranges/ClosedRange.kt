/*
 * An inclusive range whose contains and isEmpty both go through lessThanOrEqual, so overriding
 * that one method changes both.
 */
package ranges

interface ClosedRange<T : Comparable<in T>> : RangeBounds<T> {

    fun lessThanOrEqual(a: T, b: T): Boolean {
        return a <= b
    }

    fun contains(value: T): Boolean {
        return lessThanOrEqual(start, value) && lessThanOrEqual(value, endInclusive)
    }

    fun isEmpty(): Boolean {
        return !lessThanOrEqual(start, endInclusive)
    }
}
