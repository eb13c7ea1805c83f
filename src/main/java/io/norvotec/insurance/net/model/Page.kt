package io.norvotec.insurance.net.model

/**
 * One page of a paged list; number is zero-based and first/last mark the ends of the list.
 */
data class Page<T>(
    val content: T?,
    val first: Boolean?,
    val last: Boolean?,
    val number: Int?,
    val totalElements: Int?
)
