/*
 * Wraps a non-nullable list of boarding pass strings, which may be empty.
 */
package io.norvotec.insurance.net.model

data class UpdateUserFlightModel(
    val boardingPassList: List<String>
)
