/*
 * Carries one named boolean flag, compared and copied by value.
 */
package gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean,
)
