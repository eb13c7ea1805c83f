/*
 * Flight timing states: on time, delayed or cancelled.
 */
package io.norvotec.insurance.model

enum class TimeStatus {
    ON_TIME, DELAYED, CANCELLED
}
