/*
 * One shared map that answers every query as empty: lookups give null or false, and every view is
 * empty.
 */
package app.collections

import java.io.Serializable

/**
 * A type-parameter-agnostic empty map.
 */
internal object EmptyMap : Map<Any?, Nothing>, Serializable {
    /**
     * Deserialization returns this object, so identity checks against EmptyMap still hold.
     */
    private fun readResolve(): Any = EmptyMap

    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    /**
     * 0 is the Map hash of no entries, so it matches the hash of any other empty map it equals.
     */
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"

    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val keys: Set<Any?> get() = emptySet()
    override val values: Collection<Nothing> get() = emptyList()
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()

    private const val serialVersionUID: Long = 8246714829545688274L
}
