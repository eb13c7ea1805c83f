/*
 * Supplies graph bindings from the SdkApplication passed in. Context, preferences, Gson, the HTTP
 * client and the general analytics tracker come from the application, and the cache, notification,
 * push and session objects are built from them. Only the Firebase and Segment trackers are
 * @Singleton. Every other provider runs again on each request, so any object it constructs is a
 * new instance each time.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import app.analytics.AnalyticsTracker
import cache.ModelCache as CacheStore
import app.net.ApiClient
import app.preferences.sharedPreferences
import app.push.PushNotificationRouter
import app.push.PushTokenManager
import app.session.SessionStore
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import firebasetracker.FirebaseAnalyticsTracker
import javax.inject.Singleton
import segment.SegmentAnalyticsTracker
import notification.NotificationChannelRegister
import notification.NotificationSender
import sdkcore.SdkApplication

@Module
internal class AppModule(private val application: SdkApplication) {

    /**
     * Binds the application under its own type, while provideContext binds the same object as a
     * Context.
     */
    @Provides
    fun provideApplication() = application

    @Provides
    fun provideContext(): Context = application

    @Provides
    fun provideSharedPreferences(): SharedPreferences = application.sharedPreferences

    @Provides
    fun provideGson(): Gson = application.defaultHttpGson

    @Provides
    fun provideCacheStore(context: Context, gson: Gson) = CacheStore(context, gson)

    @Provides
    fun provideChannelRegister(context: Context) = NotificationChannelRegister(context)

    /**
     * Each sender takes its tracker from provideAnalyticsTracker, so createAnalyticsTracker runs
     * once per sender.
     */
    @Provides
    fun provideNotificationDispatcher(context: Context, channels: NotificationChannelRegister, analyticsTracker: AnalyticsTracker) = NotificationSender(context, channels, analyticsTracker)

    /**
     * Returns a PushNotificationRouter built with the graph's Gson and passed to configureLogging
     * before it is handed out.
     */
    @Provides
    fun provideApiClient(gson: Gson) = PushNotificationRouter(gson).also(application::configureLogging)

    @Provides
    fun provideInstallationStore(context: Context) = PushTokenManager(context, application.createCloudLogger())

    /**
     * Supplies the SessionStore, built with the application's module list.
     */
    @Provides
    fun provideMessageHandler(context: Context) = SessionStore(context, application.getModuleList())

    @Provides
    fun provideAnalyticsTracker(): AnalyticsTracker = application.createAnalyticsTracker()

    /**
     * Supplies the ApiClient, taken from the application's defaultHttpClient.
     */
    @Provides
    fun provideSessionStore(): ApiClient = application.defaultHttpClient

    /**
     * One per component, so the application's tracker list and the screens that inject it share
     * the same tracker.
     */
    @Provides
    @Singleton
    fun provideFirebaseAnalyticsTracker(context: Context) = FirebaseAnalyticsTracker(context)

    /**
     * The Segment app id is read from SdkApplication.config once, when the single tracker is
     * created.
     */
    @Provides
    @Singleton
    fun provideSegmentAnalyticsTracker(context: Context) =
        SegmentAnalyticsTracker(context, SdkApplication.config.segmentAppId)
}
