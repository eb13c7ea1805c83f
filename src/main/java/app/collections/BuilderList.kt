/*
 * Any get or removeAt call indexes a zero-length array, so it throws for every index. The
 * companion's growth math does not depend on the list.
 */
package app.collections

/**
 * Empty list whose companion computes grown capacities for array-backed storage.
 */
class BuilderList<E> : CountedList<E>() {
    override val size: Int
        get() = 0

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): E = EMPTY[index] as E

    override fun removeAt(index: Int): E = get(index)

    companion object {
        private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 8

        private val EMPTY = arrayOfNulls<Any>(0) as Array<out Any?>

        // Grows by half, so 10 becomes 15, or jumps straight to minCapacity if that is larger (10
        // with 20 gives 20). Comparing by subtraction still caps a sum that wrapped negative: old
        // 2,000,000,000 gives MAX_ARRAY_SIZE. Int.MAX_VALUE is returned only when minCapacity
        // itself exceeds MAX_ARRAY_SIZE.
        fun newCapacity(oldCapacity: Int, minCapacity: Int): Int {
            var newCapacity = oldCapacity + (oldCapacity shr 1)
            if ((newCapacity - minCapacity) < 0) newCapacity = minCapacity
            if ((newCapacity - (MAX_ARRAY_SIZE)) > 0)
                newCapacity = if (minCapacity > MAX_ARRAY_SIZE) Integer.MAX_VALUE else (MAX_ARRAY_SIZE)
            return newCapacity
        }
    }
}
