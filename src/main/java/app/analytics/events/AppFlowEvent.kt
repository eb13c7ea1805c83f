/*
 * Defines app-flow analytics events whose reported names come from the LowerCaseEvent helper
 * rather than from stored strings. Onboarding, trip, merge, terms, rating, coverage-cancel,
 * representation, login and premium steps share one enum, so callers pick a constant and never
 * build a name string themselves.
 */
package app.analytics.events

import app.analytics.LowerCaseEvent

/** App flow analytics events */
enum class AppFlowEvent : LowerCaseEvent {
    ONBOARDING_FINISHED,
    TRIP_OPENED,
    TRIP_UPDATED,
    TRIP_DELETED,
    MERGE_DENIED,
    MERGE_COMPLETED,
    MERGE_ASKED,
    COVERAGE_DISABLED,
    PROFILE_UPDATED,

    TERMS_LINK_CLICK,
    TERMSCOMMAGREEMENT_LOADED,
    BARCODE_ENLARGED,
    TERMS_BACK,

    TRIP_WIN_OPENED,
    MULTITRIP_DISMISSED,

    IBAN_PROVIDED,
    BITCOIN_PROVIDED,

    // rating workflow
    RATING_REQUEST_CLOSED,
    RATING_REQUEST_POSITIVE,
    RATING_REQUEST_NEGATIVE,
    RATING_NEGATIVE_OPENED,
    RATING_NEGATIVE_CLOSED,
    RATING_STORE_ASKED,
    RATING_STORE_CLOSED,
    RATING_STORE_ACCEPTED,

    // cancel coverage
    TRIP_ARCHIVE_CANCEL,
    TRIP_ARCHIVE_SUCCESS,
    SERVICE_OFF_REQUESTED,
    SERVICE_OFF_CANCEL,
    SERVICE_OFF_SUCCESS,

    REPRESENTATION_OPENED,
    REPRESENTATION_ACCEPTED,
    REPRESENTATION_TERMS_CLICKED,
    REPRESENTATION_DISMISSED,

    LOGIN_DISMISSED,
    LOGIN_FAILED,
    LOGOUT_SUCCESS,
    LOGOUT_CANCELLED,
    LOGOUT_FAILED,

    PREMIUM_DISMISSED,
    PREMIUM_FAILED,
    PREMIUM_ACTIVATED,
    AB_TEST_ACTIVATION
    /**
     * The semicolon ends the constant list so that member declarations can follow.
     */
    ;
    /**
     * Computed on each access by lowerCaseName(), so the reported name depends on the constant
     * itself and on that helper.
     */
    override val eventName: String get() = lowerCaseName()
}
