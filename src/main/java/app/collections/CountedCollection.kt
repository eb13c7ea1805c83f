package app.collections

/**
 * Base class to inherit collection implementations from,
 * with the size supplied by the subclass.
 */
abstract class CountedCollection<E> protected constructor() : java.util.AbstractCollection<E>() {

    /**
     * Subclasses still supply iterator(). AbstractCollection derives its other operations from it
     * and from size.
     */
    abstract override val size: Int

}
