package app.collections

/**
 * Base class to inherit list implementations from,
 * with the size and element removal supplied by the subclass.
 */
abstract class CountedList<E> protected constructor() : java.util.AbstractList<E>() {

    abstract override val size: Int

    /**
     * AbstractList routes remove(index) and iterator removal through this.
     */
    abstract override fun removeAt(index: Int): E
}
