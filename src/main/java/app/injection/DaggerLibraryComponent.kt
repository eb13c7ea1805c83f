package app.injection

import android.content.Context
import android.content.SharedPreferences
import app.analytics.AnalyticsTracker
import app.di2.AppComponent as LibraryComponent
import app.di2.AppModule as LibraryModule
import app.net.ApiClient
import app.push.PushNotificationRouter
import app.push.PushTokenManager
import app.session.SessionStore
import cache.ModelCache
import com.dorvator.sdk.notification.push.DorvatorMessagingService
import com.google.gson.Gson
import dagger.internal.Preconditions
import firebasetracker.FirebaseAnalyticsTracker
import notification.BaseNotificationActivity
import notification.NotificationSender
import permissions.PermissionRequest
import segment.SegmentAnalyticsTracker

/**
 * The library component, written by hand in the form Dagger generates for LibraryModule:
 * builder().libraryModule(module).build(). Each accessor calls the module's provider again, as an
 * unscoped binding does; only the two @Singleton trackers are built once per component.
 */
class DaggerLibraryComponent private constructor(private val module: LibraryModule) : LibraryComponent {

    /**
     * Built on first use and then returned every time. Kotlin's lazy is synchronized by default,
     * so concurrent first calls still build one tracker.
     */
    private val firebaseAnalyticsTracker by lazy { module.provideFirebaseAnalyticsTracker(context()) }

    private val segmentAnalyticsTracker by lazy { module.provideSegmentAnalyticsTracker(context()) }

    override fun context(): Context = module.provideContext()

    override fun gson(): Gson = module.provideGson()

    override fun sharedPreferences(): SharedPreferences = module.provideSharedPreferences()

    override fun apiClient(): ApiClient = module.provideSessionStore()

    override fun appSettings(): PushNotificationRouter = module.provideApiClient(gson())

    override fun pushTokenManager(): PushTokenManager = module.provideInstallationStore(context())

    override fun getTracker(): ModelCache = module.provideCacheStore(context(), gson())

    override fun getSessionStore(): SessionStore = module.provideMessageHandler(context())

    override fun analyticsTracker(): AnalyticsTracker = module.provideAnalyticsTracker()

    /**
     * The channel register comes from the module on each call and has no accessor of its own.
     */
    override fun notificationSender(): NotificationSender = module.provideNotificationDispatcher(
        context(), module.provideChannelRegister(context()), analyticsTracker()
    )

    override fun firebaseAnalyticsTracker(): FirebaseAnalyticsTracker = firebaseAnalyticsTracker

    override fun segmentAnalyticsTracker(): SegmentAnalyticsTracker = segmentAnalyticsTracker

    /**
     * Each field gets the provider's result afresh, since these bindings are unscoped.
     */
    override fun inject(handler: DorvatorMessagingService) {
        handler.notificationRegister = appSettings()
        handler.notificationManager = notificationSender()
        handler.pushNotificationsService = pushTokenManager()
    }

    override fun inject(requestTokenInterceptor: PermissionRequest) {
        requestTokenInterceptor.analyticsTracker = analyticsTracker()
    }

    override fun inject(activity: BaseNotificationActivity) {
        activity.analyticsTracker = analyticsTracker()
        activity.notificationRegister = appSettings()
    }

    /**
     * build() checks that a module was given; giving one again replaces the earlier.
     */
    class Builder internal constructor() {
        private var libraryModule: LibraryModule? = null

        internal fun libraryModule(libraryModule: LibraryModule): Builder {
            // A null is rejected here, so build() never holds a null module.
            this.libraryModule = Preconditions.checkNotNull(libraryModule)
            return this
        }

        fun build(): LibraryComponent {
            // Throws IllegalStateException naming LibraryModule when no module was set, so the !!
            // below cannot fail.
            Preconditions.checkBuilderRequirement(libraryModule, LibraryModule::class.java)
            return DaggerLibraryComponent(libraryModule!!)
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers write DaggerLibraryComponent.builder().
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
