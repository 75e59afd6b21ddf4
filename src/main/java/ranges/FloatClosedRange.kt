/*
 * Float version of ClosedRange that compares bounds directly rather than through lessThanOrEqual;
 * in equality, every empty range counts as equal.
 */
package ranges

class FloatClosedRange (
    override val start: Float,
    override val endInclusive: Float
    ) : ClosedRange<Float> {

    override fun lessThanOrEqual(a: Float, b: Float): Boolean {
        return a <= b
    }

    override fun contains(value: Float): Boolean {
        // A NaN value or bound makes these comparisons false, so contains returns false and
        // isEmpty returns true.
        return value >= start && value <= endInclusive
    }

    override fun equals(other: Any?): Boolean {
        if (other !is FloatClosedRange) return false
        return if (isEmpty() && other.isEmpty()) true else start == other.start && endInclusive == other.endInclusive
    }
    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }
    override fun isEmpty(): Boolean = !(start <= endInclusive)
    override fun toString(): String = "$start..$endInclusive"
}
