/*
 * Base application that stores the SDK config when it is constructed. In onCreate it builds the
 * dependency component, turns crash collection on or off and builds the HTTP clients. The config
 * and the instance are available from the constructor on, while libraryComponent and the clients
 * exist only after onCreate. Subclasses supply Gson and per-client settings through the open
 * hooks.
 */
package sdkcore

import android.app.Application

import app.analytics.AnalyticsTracker
import app.injection.DaggerLibraryComponent
import app.di2.AppComponent as LibraryComponent
import app.di2.AppModule as LibraryModule
import app.modules.ModuleRegistry
import app.net.ApiClient
import app.orientation.OrientationLifecycleCallbacks
import app.push.PushApiConfiguration as CloudLogger
import app.push.PushNotificationRouter
import app.startup.StartupInitializer

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorvator.sdk.net.update.AppUpdateActivity

import kotlin.reflect.KClass

/**
 * Base application that sets up the library component, crash reporting and the HTTP clients.
 */
abstract class SdkApplication(sdkConfig: SdkConfig) : Application() {

    companion object {
        lateinit var config: SdkConfig
            private set
        lateinit var libraryComponent: LibraryComponent
            private set
        private lateinit var instance: SdkApplication

        fun getInstance(): SdkApplication = instance
    }

    /**
     * Set in the constructor, so both are readable before onCreate runs.
     */
    init {
        Companion.config = sdkConfig
        instance = this
    }

    /**
     * Trackers send only when the config enables analytics; otherwise they just log.
     */
    fun isEnabled(): Boolean = config.isAnalyticsEnabled

    lateinit var defaultHttpClient: ApiClient
        private set
    /**
     * Stays null when the config has no additional clients; otherwise it is keyed by the config
     * map's keys.
     */
    var httpClients: Map<String, ApiClient>? = null
        private set
    lateinit var defaultHttpGson: Gson
        private set

    open val updateActivityClass: KClass<AppUpdateActivity> = AppUpdateActivity::class

    abstract fun createAnalyticsTracker(): AnalyticsTracker

    abstract fun createCloudLogger(): CloudLogger

    abstract fun configureLogging(router: PushNotificationRouter)

    override fun onCreate() {
        super.onCreate()
        val libraryModule = LibraryModule(this)
        // Must exist before anything calls libraryComponent.inject, as PermissionRequest does in
        // its constructor.
        libraryComponent = DaggerLibraryComponent.builder().libraryModule(libraryModule).build()
        registerActivityLifecycleCallbacks(OrientationLifecycleCallbacks())
        StartupInitializer.initialize(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(config.isCrashlyticsEnabled)
        val gsonBuilder: GsonBuilder = GsonBuilder()
        // configureGson runs before the default client is built, and defaultHttpGson is created
        // from the same builder afterwards, so its settings reach both.
        configureGson(gsonBuilder)
        // Writes into the shared config object, so the chosen update activity travels with the
        // client settings.
        config.defaultHttpClientConfig.appUpdateActivity = updateActivityClass
        val defaultClientBuilder = ApiClient.ClientBuilder(this, gsonBuilder).withConfig(config.defaultHttpClientConfig)
        defaultHttpClient = defaultClientBuilder.build()
        defaultHttpGson = gsonBuilder.create()
        config.additionalHttpClients?.let {
            val additionalHttpClients = mutableMapOf<String, ApiClient>()
            for (httpClientEntry in it) {
                // Each extra client gets a fresh GsonBuilder shaped only by configureHttpClient
                // with its name, not by configureGson.
                val additionalClientGson: GsonBuilder = GsonBuilder()
                configureHttpClient(additionalClientGson, httpClientEntry.key)
                httpClientEntry.value.appUpdateActivity = updateActivityClass
                val additionalClientBuilder = ApiClient.ClientBuilder(this, additionalClientGson).withConfig(httpClientEntry.value)
                additionalHttpClients[httpClientEntry.key] = additionalClientBuilder.build()
            }
            this.httpClients = additionalHttpClients
        }
    }

    open fun configureGson(builder: GsonBuilder) {}

    open fun configureHttpClient(builder: GsonBuilder, httpClientName: String) {}

    open fun getModuleList(): List<ModuleRegistry.Module> = emptyList()

}
