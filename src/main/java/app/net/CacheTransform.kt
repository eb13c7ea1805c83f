/*
 * Base for subclasses that convert a value of type T into any other value.
 */
package app.net

abstract class CacheTransform<T>(private val beforeTransformClass: Class<*>) {
    abstract fun transform(value: T): Any?
}
