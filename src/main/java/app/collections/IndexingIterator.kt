/*
 * Pairs each element of the wrapped iterator with its zero-based position.
 */
package app.collections

class IndexingIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext() = iterator.hasNext()
    override fun next(): IndexedValue<T> {
        // The counter advances even if the wrapped next() then throws.
        val current = index++
        // the counter has wrapped past Int.MAX_VALUE
        if (current < 0) throw ArithmeticException("Index overflow has happened.")
        return IndexedValue(current, iterator.next())
    }
}
