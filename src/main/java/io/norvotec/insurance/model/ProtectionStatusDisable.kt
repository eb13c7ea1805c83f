/*
 * Three answers to whether protection may be disabled: ALLOWED, REQUEST, NOT_ALLOWED.
 */
package io.norvotec.insurance.model

enum class ProtectionStatusDisable {
    ALLOWED,
    REQUEST,
    NOT_ALLOWED;
}
