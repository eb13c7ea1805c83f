/*
 * Three protection states, with UNSET kept separate from an explicit DISABLED.
 */
package io.norvotec.insurance.model

enum class ProtectionStatus {
    UNSET,
    DISABLED,
    ENABLED;
}
