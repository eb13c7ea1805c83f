package app.collections

/**
 * Base class to inherit set implementations from,
 * with the size supplied by the subclass.
 */
abstract class CountedSet<E> protected constructor() : java.util.AbstractSet<E>() {

    /**
     * AbstractSet derives equals and hashCode from iteration.
     */
    abstract override val size: Int

}
