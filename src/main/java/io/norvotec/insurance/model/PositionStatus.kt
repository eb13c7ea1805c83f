/*
 * Position states for a flight, including UNKNOWN when none applies.
 */
package io.norvotec.insurance.model

enum class PositionStatus {
    SCHEDULED,
    IN_AIR,
    LANDED,
    UNKNOWN;
}
