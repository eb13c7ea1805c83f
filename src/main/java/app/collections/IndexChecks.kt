/*
 * Throws when toIndex exceeds size; a toIndex equal to size passes.
 */
package app.collections

internal object IndexChecks {

    @JvmStatic
    fun checkToIndex(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

}
