/*
 * Gives arrays the usual collection extension functions, each of them a one-call forwarder.
 * Queries and conversions go to ArrayOps, while asList, copyInto, copyOfRange, fill and sort go to
 * ArrayMutations. No function adds checks of its own, so bounds, ordering and exceptions are
 * whatever those objects implement. These declarations live in app.collections, so within this
 * package, and in files that import them, they take precedence over the standard library's
 * functions of the same name.
 */
package app.collections

// Array extensions that forward to ArrayOps and ArrayMutations.

public fun <T> Array<out T>.indexOf(element: T): Int = ArrayOps.indexOf(this, element)

/**
 * Every parameter is required, with no defaults for separator, limit or truncated, and transform
 * may be null.
 */
public fun <T> Array<out T>.joinTo(buffer: Appendable, separator: CharSequence, prefix: CharSequence, postfix: CharSequence,
        limit: Int, truncated: CharSequence, transform: ((T) -> CharSequence)?): Appendable =
    ArrayOps.joinTo(this, buffer, separator, prefix, postfix, limit, truncated, transform)

public fun <T> Array<out T>.joinToString(separator: CharSequence, prefix: CharSequence, postfix: CharSequence,
        limit: Int, truncated: CharSequence, transform: ((T) -> CharSequence)?): String =
    ArrayOps.joinToString(this, separator, prefix, postfix, limit, truncated, transform)

public fun <T> Array<out T>.last(): T = ArrayOps.last(this)

public fun CharArray.single(): Char = ArrayOps.single(this)

public fun <T, R> Array<out T>.map(transform: (T) -> R): List<R> = ArrayOps.map(this, transform)

public fun <T> Array<out T>.single(): T = ArrayOps.single(this)

public fun <T> Array<out T>.singleOrNull(): T? = ArrayOps.singleOrNull(this)

public fun <T> Array<out T>.sortedWith(comparator: Comparator<in T>): List<T> = ArrayOps.sortedWith(this, comparator)

public fun <T> Array<out T>.toHashSet(): HashSet<T> = ArrayOps.toHashSet(this)

/**
 * There is one overload per primitive array type, since IntArray and the other primitive arrays
 * are not subtypes of Array.
 */
public fun ByteArray.toList(): List<Byte> = ArrayOps.toList(this)

public fun CharArray.toList(): List<Char> = ArrayOps.toList(this)

public fun DoubleArray.toList(): List<Double> = ArrayOps.toList(this)

public fun FloatArray.toList(): List<Float> = ArrayOps.toList(this)

public fun IntArray.toList(): List<Int> = ArrayOps.toList(this)

public fun LongArray.toList(): List<Long> = ArrayOps.toList(this)

public fun <T> Array<out T>.toList(): List<T> = ArrayOps.toList(this)

public fun ShortArray.toList(): List<Short> = ArrayOps.toList(this)

public fun BooleanArray.toList(): List<Boolean> = ArrayOps.toList(this)

/**
 * Only IntArray and object arrays get asList, and both forward to ArrayMutations rather than
 * ArrayOps.
 */
public fun IntArray.asList(): List<Int> = ArrayMutations.asList(this)

public fun <T> Array<out T>.asList(): List<T> = ArrayMutations.asList(this)

/**
 * With the defaults, the whole source lands at index 0 of destination: a 4-byte source fills
 * destination indices 0 to 3. endIndex defaults to this array's size, not to the destination's
 * size.
 */
public fun ByteArray.copyInto(destination: ByteArray, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = size): ByteArray {
    return ArrayMutations.copyInto(this, destination, destinationOffset, startIndex, endIndex)
}

public fun <T> Array<out T>.copyInto(destination: Array<T>, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = size): Array<T> {
    return ArrayMutations.copyInto(this, destination, destinationOffset, startIndex, endIndex)
}

public fun <T> Array<out T>.toMutableList(): MutableList<T> = ArrayOps.toMutableList(this)

public fun ByteArray.copyOfRange(fromIndex: Int, toIndex: Int): ByteArray {
    return ArrayMutations.copyOfRange(this, fromIndex, toIndex)
}

/**
 * The result is typed Array<out T>, so it can be read but not written through this type.
 */
public fun <T> Array<out T>.copyOfRange(fromIndex: Int, toIndex: Int): Array<out T> {
    return ArrayMutations.copyOfRange(this, fromIndex, toIndex)
}

public fun <T> Array<out T>.toSet(): Set<T> = ArrayOps.toSet(this)

/**
 * Unlike the generic fill, this overload requires every bound to be given.
 */
public fun IntArray.fill(element: Int, fromIndex: Int, toIndex: Int) {
    ArrayMutations.fill(this, element, fromIndex, toIndex)
}

/**
 * Yields this package's IndexedValue, which same-package resolution prefers over the standard
 * library class of that name.
 */
public fun <T> Array<out T>.withIndex(): Iterable<IndexedValue<T>> = ArrayOps.withIndex(this)

/**
 * Needs Array<T> rather than Array<out T> because it writes elements, and its defaults cover the
 * whole array.
 */
public fun <T> Array<T>.fill(element: T, fromIndex: Int = 0, toIndex: Int = size) {
    ArrayMutations.fill(this, element, fromIndex, toIndex)
}

public fun <T> Array<out T>.zip(other: Array<out T>): List<Pair<T, T>> = ArrayOps.zip(this, other)

public fun <T> Array<out T>.sort() {
    ArrayMutations.sort(this)
}

public fun <T> Array<out T>.asIterable(): Iterable<T> = ArrayOps.asIterable(this)

public fun <T> Array<out T>.asSequence(): Sequence<T> = ArrayOps.asSequence(this)

public operator fun <T> Array<out T>.contains(element: T): Boolean = ArrayOps.contains(this, element)

public fun <T> Array<out T>.filterNotNull(): List<T> = ArrayOps.filterNotNull(this)

/**
 * indices and lastIndex are functions here, so callers write indices() instead of using a
 * property.
 */
public fun <T> Array<out T>.indices(): IntRange = ArrayOps.indices(this)

public fun IntArray.lastIndex(): Int = ArrayOps.lastIndex(this)

public fun <T> Array<out T>.lastIndex(): Int = ArrayOps.lastIndex(this)

public fun IntArray.getOrNull(index: Int): Int? = ArrayOps.getOrNull(this, index)

public fun <T> Array<T>.first(): T = ArrayOps.first(this)

public fun <T> Array<T>.firstOrNull(): T? = ArrayOps.firstOrNull(this)
