package app.collections

/**
 * An [Iterable] that returns indexed values.
 */
class IndexingIterable<out T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    /**
     * Each call takes a fresh source iterator, so indices restart at 0 on every pass.
     */
    override fun iterator(): Iterator<IndexedValue<T>> = IndexingIterator(iteratorFactory())
}
