package app.collections

/**
 * Data class representing a value associated with an index.
 */
public data class IndexedValue<out T>(
    /** The index of the value in the collection. */
    val index: Int,
    /** The value from the collection. */
    val value: T
)
