/*
 * Outcomes of a protection eligibility check: ELIGIBLE or one named reason.
 */
package io.norvotec.insurance.model

enum class ProtectionEligibility {
    ELIGIBLE,
    NON_EURO_FLIGHT,
    NON_EURO_AIRLINE,
    NORVOTEC_DISABLED,
    DELAYED_DISABLED,
    NON_NORVOTEC_TICKET;
}
