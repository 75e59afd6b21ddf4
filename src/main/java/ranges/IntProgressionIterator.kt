/*
 * Walks from first toward finalElement by step and stops only on exact equality, so finalElement
 * must be first plus a whole number of steps.
 */
package ranges

import java.util.NoSuchElementException
import kotlin.collections.IntIterator

class IntProgressionIterator(first: Int, val finalElement: Int, val step: Int) : IntIterator() {
    private var next = if (step > 0) {
        if (first <= finalElement) first else finalElement
    } else {
        if (first >= finalElement) first else finalElement
    }
    private var hasNextValue = if (step > 0) {
        first <= finalElement
    } else {
        first >= finalElement
    }

    override fun hasNext(): Boolean {
        return hasNextValue
    }

    override fun nextInt(): Int {
        val value = next
        // Example: first 1, final 5, step 2 yields 1, 3, 5, and one more call throws.
        if (value == finalElement) {
            if (!hasNextValue) {
                throw NoSuchElementException()
            }
            hasNextValue = false
        } else {
            next += step
        }
        return value
    }
}
