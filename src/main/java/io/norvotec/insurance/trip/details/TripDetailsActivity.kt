/*
 * Holds the callback objects TripDetailsActivity hands to views and services. Each keeps a
 * reference to the activity, a view or an action and forwards one call to it. Trip updates go
 * through TripUpdateHandler, which may record an analytics event and then replaces the trip and
 * redraws. Merge results go to the activity's own success and error methods.
 */
package io.norvotec.insurance.trip.details

import android.view.LayoutInflater
import android.view.View
import app.analytics.events.AppFlowEvent
import com.airbnb.lottie.LottieAnimationView
import com.dorvator.sdk.net.error.Error
import com.dorvator.sdk.widget.swiperefresh.SwipeRefreshLayout
import app.binding.ActivityTripDetailsBinding
import io.norvotec.insurance.model.ProtectionStatusDisable
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Activity to display a [Trip]'s details.
 */
class TripDetailsActivity {

  /**
   * A stateless singleton, so one instance serves every inflation.
   */
  private object InflateBindingFunction : (LayoutInflater) -> ActivityTripDetailsBinding {
    override fun invoke(p1: LayoutInflater) = ActivityTripDetailsBinding.inflate(p1)
  }

  /**
   * The flag is fixed at construction. For example, true always calls showWin, and false always
   * calls showWinWithCoverage.
   */
  private class ToggleClickListener(val showWinOnly: Boolean, private val activity: TripDetailsActivity): (View) -> Unit{
    override fun invoke(p1: View) {
      if (showWinOnly)
        activity.showWin()
      else
        activity.showWinWithCoverage()
    }
  }

  /**
   * Ties the Lottie view to the refresh lifecycle, with one call when a refresh starts and another
   * when it finishes.
   */
  private class RefreshAnimationListener(private val view: LottieAnimationView): SwipeRefreshLayout.RefreshListener {
    override fun onRefreshStarted() {
      view.t()
    }

    override fun onRefreshFinished() {
      view.h()
    }
  }

  private class TripUpdateHandler(private val activity: TripDetailsActivity): (TripUpdateResult) -> Unit {
    override fun invoke(result: TripUpdateResult) {
      // The check reads the trip as it was before this result replaces it below.
      if (activity.trip.protectionStatusDisable == ProtectionStatusDisable.REQUEST) {
        activity.analytics.track(AppFlowEvent.SERVICE_OFF_REQUESTED)
        activity.onServiceOffRequested()
      }
      // A result without a user trip leaves the trip and views unchanged.
      result.userTrip?.let { userTrip ->
        activity.trip = userTrip
        activity.updateViews()
      }
    }
  }

  /**
   * Adapts a no-argument action to a click listener and ignores the clicked view.
   */
  private class ClickInvoker(
    private val action: () -> Unit,
  ) : (View) -> Unit {
    override fun invoke(p1: View) {
      action.invoke()
    }
  }

  private class CoverageUnavailableAction(
    private val activity: TripDetailsActivity,
  ) : () -> Unit {
    override fun invoke() {
      activity.showCoverageUnavailableExplanation()
    }
  }

  private class MergeSuccessHandler(private val activity: TripDetailsActivity) : (TripUpdateResult) -> Unit {
    override fun invoke(result: TripUpdateResult) {
      activity.handleMergeSuccess(result)
    }
  }

  private class MergeErrorHandler(private val activity: TripDetailsActivity) : (Error) -> Boolean {
    override fun invoke(error: Error): Boolean {
      // Passes on the activity's answer unchanged.
      return activity.handleMergeError(error)
    }
  }

  // Leaves errors to the default handling
  private object IgnoreErrorHandler : (Error) -> Boolean {
    override fun invoke(it: Error): Boolean {
      return false
    }
  }
}
