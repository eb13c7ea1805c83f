package notification

import app.analytics.AnalyticsTracker
import app.push.PushNotificationRouter

/**
 * Sets the fields of BaseNotificationActivity that DaggerAppComponent fills, one static call per field.
 */
object BaseActivityInjector {
    /**
     * Each setter only assigns its field, independent of the other.
     */
    @JvmStatic
    fun injectAnalyticsTracker(instance: BaseNotificationActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    /**
     * Named injectAppSettings, yet it sets notificationRegister from a PushNotificationRouter.
     */
    @JvmStatic
    fun injectAppSettings(instance: BaseNotificationActivity, notificationRegister: PushNotificationRouter) {
        instance.notificationRegister = notificationRegister
    }
}
