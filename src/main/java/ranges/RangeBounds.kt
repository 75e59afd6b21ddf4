package ranges

/**
 * Bounds only; start may exceed endInclusive, which ClosedRange treats as an empty range.
 */
interface RangeBounds<T> where T: Comparable<in T> {
    /** Minimum value in the range. */
    val start: T

    /** Maximum value in the range (inclusive). */
    val endInclusive: T

}
