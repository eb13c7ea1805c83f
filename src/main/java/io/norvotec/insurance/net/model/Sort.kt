/*
 * Three nullable sort flags, each defaulting to null when not supplied.
 */
package io.norvotec.insurance.net.model

data class Sort(
  val empty: Boolean? = null,
  val sorted: Boolean? = null,
  val unsorted: Boolean? = null
)
