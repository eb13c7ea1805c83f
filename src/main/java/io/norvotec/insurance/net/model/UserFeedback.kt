/*
 * Holds a feedback response and text, both mutable and null by default.
 */
package io.norvotec.insurance.net.model

data class UserFeedback(
    var feedbackResponse: FeedbackResponse? = null,
    var feedbackText: String? = null
)
