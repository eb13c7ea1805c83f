/*
 * Lists what the dependency container hands out. Provision functions return shared services:
 * preferences, Gson, the HTTP client, push and session helpers, a model cache, a notification
 * sender and analytics trackers. The three inject functions fill the fields of a messaging
 * service, a permission request and a notification activity, all of which are created outside the
 * container.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import app.analytics.AnalyticsTracker
import cache.ModelCache as CacheStore
import app.net.ApiClient
import app.push.PushNotificationRouter
import app.push.PushTokenManager
import app.session.SessionStore
import com.google.gson.Gson
import firebasetracker.FirebaseAnalyticsTracker
import segment.SegmentAnalyticsTracker
import com.dorvator.sdk.notification.push.DorvatorMessagingService
import notification.BaseNotificationActivity
import notification.NotificationSender
import permissions.PermissionRequest

/**
 * The return type of each getter, not its name, decides what it yields: getTracker returns a
 * CacheStore and appSettings a PushNotificationRouter.
 */
interface AppComponent {
    fun inject(handler: DorvatorMessagingService)

    fun appSettings(): PushNotificationRouter
    fun sharedPreferences(): SharedPreferences
    fun inject(requestTokenInterceptor: PermissionRequest)
    fun inject(activity: BaseNotificationActivity)
    fun gson(): Gson
    fun apiClient(): ApiClient
    fun pushTokenManager(): PushTokenManager
    fun getTracker(): CacheStore
    fun getSessionStore(): SessionStore
    fun notificationSender(): NotificationSender
    fun analyticsTracker(): AnalyticsTracker
    fun context(): Context
    fun firebaseAnalyticsTracker(): FirebaseAnalyticsTracker
    fun segmentAnalyticsTracker(): SegmentAnalyticsTracker
}
