/*
 * Keeps lifecycle observers in a list. Any observer that is not already a GuardedObserver is
 * wrapped in one that shares this collection's owner, predicate and ignore callback. Initial
 * observers go through the same add path during init. Lookups and removals compare against the
 * stored wrappers, not against the observers first passed in.
 */
package app.net

import androidx.lifecycle.LifecycleOwner

class ObserverCollection constructor(private val owner:LifecycleOwner, private val activeReferenceProvider:(LifecycleOwner) -> Boolean, private val onRequestIgnored:(() -> Unit)?, initialObservers:Collection<LifecycleObserver2>?):MutableCollection<LifecycleObserver2> {
    private val wrappers:MutableList<LifecycleObserver2> = mutableListOf()
    /**
     * wrappers is declared above this block, so it is already initialized when addAll runs here.
     */
    init {
        if(initialObservers != null) {
            addAll(initialObservers)
        }
    }
    // plain observers are wrapped so their callbacks only run while the predicate holds
    override fun add(element: LifecycleObserver2):Boolean {
        // Observers that are already guarded are stored as they are, so this collection adds no
        // second layer of checks.
        return if(element is GuardedObserver) {
            wrappers.add(element)
        } else {
            wrappers.add(GuardedObserver(owner, activeReferenceProvider, element, onRequestIgnored))
        }
    }
    override fun addAll(elements: Collection<LifecycleObserver2>):Boolean {
        var changed:Boolean = false
        var i:Iterator<LifecycleObserver2> = elements.iterator()
        while (i.hasNext()) {
            val observer:LifecycleObserver2 = i.next()
            // Returns true if any single add changed the list. With a list as the store, any add
            // at all counts.
            if(add(observer)) {
                changed = true
            }
        }
        return changed
    }
    override fun clear() {
        wrappers.clear()
    }
    override operator fun contains(element: LifecycleObserver2):Boolean = wrappers.contains(element)
    override fun containsAll(elements: Collection<LifecycleObserver2>):Boolean = wrappers.containsAll(elements)
    override val size: Int
        get() = wrappers.size
    override fun isEmpty(): Boolean = wrappers.isEmpty()
    override operator fun iterator():MutableIterator<LifecycleObserver2> = wrappers.iterator()
    override fun remove(element: LifecycleObserver2):Boolean = wrappers.remove(element)
    override fun removeAll(elements: Collection<LifecycleObserver2>):Boolean = wrappers.removeAll(elements)
    override fun retainAll(elements: Collection<LifecycleObserver2>):Boolean = wrappers.retainAll(elements)
}
