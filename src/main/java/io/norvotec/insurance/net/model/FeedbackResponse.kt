/*
 * Answer type with only two constants, POSITIVE and NEGATIVE.
 */
package io.norvotec.insurance.net.model

enum class FeedbackResponse { POSITIVE, NEGATIVE }
