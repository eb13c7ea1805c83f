package app.net

/**
 * The class passed in is stored here but never read within this class.
 */
abstract class CacheTransform<T, R>(private val beforeTransformClass: Class<T>) {
    abstract fun transform(value: T): R
}
