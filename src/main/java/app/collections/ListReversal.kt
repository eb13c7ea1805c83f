package app.collections

/**
 * A general utility class helping to reverse the contents of a list
 * in-place.
 */
internal object ListReversal {
    @JvmStatic
    fun <T> reverse(list: MutableList<T>) {
        // Works in place through set, so read-only lists throw.
        java.util.Collections.reverse(list)
    }
}
