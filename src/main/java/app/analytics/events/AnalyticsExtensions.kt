/*
 * Logs a screen view from a ScreenName constant by passing its label string.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker

fun AnalyticsTracker.trackScreen(screen: ScreenName) = trackScreen(screen.screenName)
