/*
 * A step-1 IntProgression that exposes first and last as the RangeBounds start and endInclusive.
 * It is empty whenever first exceeds last, as EMPTY (1..0) is.
 */
package ranges

class IntRange(
    start: Int,
    endInclusive: Int
) : IntProgression(start, endInclusive, 1), RangeBounds<Int> {

    override val start: Int
        get() = first

    override val endInclusive: Int
        get() = last

    companion object {
        @JvmField
        val EMPTY: IntRange = IntRange(1, 0)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is IntRange) return false
        // All empty ranges are equal and hash to -1, so 5..2 equals EMPTY.
        return if (isEmpty() && other.isEmpty()) true else first == other.first && last == other.last
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * first + last
    }

    override fun isEmpty(): Boolean {
        return first > last
    }

    override fun toString(): String {
        return "$first..$last"
    }
}
