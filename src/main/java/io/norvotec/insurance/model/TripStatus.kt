/*
 * Three trip states, with ordinals in the order SCHEDULED, STARTED, FINISHED.
 */
package io.norvotec.insurance.model

enum class TripStatus {
    SCHEDULED, STARTED,
    FINISHED
}
