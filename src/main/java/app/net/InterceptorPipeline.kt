/*
 * Keeps two priority-ordered lists of functions, interceptors of type (T) -> T? and
 * post-processors of type (T) -> R, next to an optional root function. Each list is kept sorted in
 * ascending order as entries are inserted. An entry added with a key first removes any earlier
 * entry with that key from the same list. The getters return the bare functions in sorted order,
 * without their keys or orders.
 */
package app.net

abstract class InterceptorPipeline<T,R> constructor(protected val root:((T) -> R)?):(T) -> R {
    /**
     * Pairs a function with its sort order and an optional key that later adds or removals can
     * match.
     */
    private inner class Entry<E> constructor(public val processor:E, public val order:Int, public val key:String?)
    private val interceptors:MutableList<Entry<(T) -> T?>> = mutableListOf()
    private val processors:MutableList<Entry<(T) -> R>> = mutableListOf()
    public fun addInterceptor(key:String? = null, priority:Int = 500, filter:(T) -> T?) {
        var o:Int = priority
        /**
         * A negative priority becomes 100, not 0. Priority -5 therefore sorts ahead of the default
         * 500 but after existing entries whose order is 100 or less.
         */
        if(o < 0) {
            o = 100
        }
        if(key != null) {
            removeInterceptor(key)
        }
        val entry:Entry<(T) -> T?> = Entry(filter, o, key)
        // keep the list sorted: insert before the first entry with a higher order
        var index:Int = -1
        run {
            var value:Int = 0
            var i:Iterator<Entry<(T) -> T?>> = interceptors.iterator()
            while (i.hasNext()) {
                val current:Entry<(T) -> T?> = i.next()
                // Strict less-than keeps insertion order among equal orders. Adding 500 to orders
                // [100, 500, 900] gives index 2, after the existing 500.
                if(o < current.order) {
                    index = value
                    break
                }
                value += 1
            }
        }
        /**
         * No higher order was found, which includes the empty list, so the entry goes at the end.
         */
        if(index < 0) {
            interceptors.add(entry)
        } else {
            interceptors.add(index, entry)
        }
    }
    /**
     * Applies the same clamping, key replacement and stable sorted insertion as addInterceptor,
     * but to the post-processor list.
     */
    public fun addPostProcessor(key:String? = null, priority:Int = 500, processor:(T) -> R) {
        var o:Int = priority
        if(o < 0) {
            o = 100
        }
        if(key != null) {
            removeProcessor(key)
        }
        val entry:Entry<(T) -> R> = Entry(processor, o, key)
        // keep the list sorted: insert before the first entry with a higher order
        var index:Int = -1
        run {
            var value:Int = 0
            var i:Iterator<Entry<(T) -> R>> = processors.iterator()
            while (i.hasNext()) {
                val current:Entry<(T) -> R> = i.next()
                if(o < current.order) {
                    index = value
                    break
                }
                value += 1
            }
        }
        if(index < 0) {
            processors.add(entry)
        } else {
            processors.add(index, entry)
        }
    }
    public fun getInterceptors():List<(T) -> T?> = interceptors.map<Entry<(T) -> T?>, (T) -> T?>({ it -> it.processor })
    public fun getProcessors():List<(T) -> R> = processors.map<Entry<(T) -> R>, (T) -> R>({ it -> it.processor })
    public fun removeInterceptor(key:String) {
        // Removes only the first entry whose key matches. Entries added without a key never match,
        // and a key with no match leaves the list unchanged.
        val index:Int = interceptors.indexOfFirst({ it -> it.key == key })
        if(index >= 0) {
            interceptors.removeAt(index)
        }
    }
    public fun removeProcessor(key:String) {
        val index:Int = processors.indexOfFirst({ it -> it.key == key })
        if(index >= 0) {
            processors.removeAt(index)
        }
    }
    companion object
}
