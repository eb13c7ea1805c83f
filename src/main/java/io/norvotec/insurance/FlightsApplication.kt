/*
 * Sets up the application process. It gives the base SdkApplication one shared composite analytics
 * tracker and a lazily built push token registrar. It registers the same Gson date and time
 * adapters on both the general Gson builder and every HTTP client's builder. onCreate first lets
 * the base class start, then builds the Dagger component, injects the two tracker fields, adds
 * them to the composite and records whether notifications are enabled. Last, it initialises
 * TermsConfig and FeatureConfig from one ConfigBuilder, and the component stays in the companion
 * for use after onCreate.
 */
package io.norvotec.insurance

import app.analytics.CompositeTracker
import androidx.core.app.NotificationManagerCompat
import app.config.FeatureConfig
import app.config.TermsConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import app.remoteconfig.FirebaseConfigProvider as ConfigBuilder
import app.di.AppInjector
import app.di.DaggerAppComponent
import app.di.ServiceModule
import firebasetracker.FirebaseAnalyticsTracker
import io.norvotec.insurance.model.DayMonthYear
import io.norvotec.insurance.model.GmtTime
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Calendar
import app.push.PushNotificationRouter as NotificationRegister
import app.modules.ModuleRegistry.AnalyticsModule
import app.notification.NotificationType
import app.notification.PushTokenRegistrar
import sdkcore.SdkConfig
import sdkcore.SdkApplication
import segment.SegmentAnalyticsTracker
import session.SessionModule
import trip.TripModule
import app.analytics2.NotificationPermissionProperty as NotificationsEnabled

class FlightsApplication : SdkApplication(SdkConfig.DEFAULT) {

    /**
     * Lateinit, like the Segment tracker below: both are set by appComponent.inject in onCreate,
     * and reading either before that throws UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalyticsTracker: FirebaseAnalyticsTracker
    lateinit var segmentAnalyticsTracker: SegmentAnalyticsTracker
    private val registry: CompositeTracker = CompositeTracker()
    /**
     * Same instance as registry, so trackers added in onCreate reach whatever
     * createAnalyticsTracker handed to the base class, even if that call came earlier.
     */
    private val sharedRegistry: CompositeTracker = registry
    /**
     * Built on the first createCloudLogger call using defaultHttpClient; later calls return that
     * same registrar.
     */
    private val pushDependencies: Lazy<PushTokenRegistrar> =
        lazy { PushTokenRegistrar(defaultHttpClient) }

    override fun createAnalyticsTracker(): CompositeTracker = sharedRegistry

    override fun createCloudLogger(): PushTokenRegistrar = pushDependencies.value

    /**
     * Only a serializer is registered for DayMonthYear and only a deserializer for Calendar, so
     * those two types pass through these adapters in one direction only.
     */
    private fun registerTypeAdapters(builder: GsonBuilder) {
        builder.registerTypeAdapter(DayMonthYear::class.java, JsonSerializer<DayMonthYear>(::serializeDayMonthYear))
        builder.registerTypeAdapter(LocalDate::class.java, JsonSerializer<LocalDate>(::serializeLocalDate))
        builder.registerTypeAdapter(LocalDate::class.java, JsonDeserializer<LocalDate>(::deserializeLocalDate))
        builder.registerTypeAdapter(LocalDateTime::class.java, JsonSerializer<LocalDateTime>(::serializeLocalDateTime))
        builder.registerTypeAdapter(LocalDateTime::class.java, JsonDeserializer<LocalDateTime>(::deserializeLocalDateTime))
        builder.registerTypeAdapter(LocalTime::class.java, JsonSerializer<LocalTime>(::serializeLocalTime))
        builder.registerTypeAdapter(LocalTime::class.java, JsonDeserializer<LocalTime>(::deserializeLocalTime))
        builder.registerTypeAdapter(Calendar::class.java, JsonDeserializer<Calendar>(::deserializeCalendar))
        builder.registerTypeAdapter(GmtTime::class.java, JsonSerializer<GmtTime>(::serializeGmtTime))
        builder.registerTypeAdapter(GmtTime::class.java, JsonDeserializer<GmtTime>(::deserializeGmtTime))
    }

    private fun serializeDayMonthYear(src: DayMonthYear, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toString())
    }

    /**
     * LocalDate, LocalDateTime and LocalTime are written as their ISO-8601 toString text and read
     * back with parse, so values round-trip; text in any other form makes parse throw
     * DateTimeParseException.
     */
    private fun serializeLocalDate(src: LocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toString())
    }

    private fun deserializeLocalDate(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDate {
        return LocalDate.parse(json.asString)
    }

    private fun serializeLocalDateTime(src: LocalDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toString())
    }

    private fun deserializeLocalDateTime(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDateTime {
        return LocalDateTime.parse(json.asString)
    }

    private fun serializeLocalTime(src: LocalTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toString())
    }

    private fun deserializeLocalTime(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalTime {
        return LocalTime.parse(json.asString)
    }

    /**
     * Starts from the current moment and overwrites only the keys present in the object, so
     * missing fields, seconds and milliseconds keep the current values; a non-object element makes
     * asJsonObject throw.
     */
    private fun deserializeCalendar(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Calendar {
        val obj = json.asJsonObject

        val cal = Calendar.getInstance()
        obj["date"]?.let { cal[Calendar.DAY_OF_MONTH] = it.asInt }
        obj["hour"]?.let { cal[Calendar.HOUR_OF_DAY] = it.asInt }
        obj["minute"]?.let { cal[Calendar.MINUTE] = it.asInt }
        // JSON months are 1-based but Calendar.MONTH is 0-based: "month": 3 stores 2, which is
        // Calendar.MARCH.
        obj["month"]?.let { cal[Calendar.MONTH] = it.asInt-1 }
        obj["year"]?.let { cal[Calendar.YEAR] = it.asInt }

        return cal
    }

    private fun serializeGmtTime(src: GmtTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toString())
    }

    private fun deserializeGmtTime(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GmtTime? {
        val string = json.asString
        return GmtTime.parse(string)
    }

    /**
     * The base class receives exactly these two modules.
     */
    override fun getModuleList(): List<AnalyticsModule> {
        return listOf(
            SessionModule.DEFAULT,
            TripModule.LOADED
        )
    }

    /**
     * The base configuration runs first, then the date adapters are added on top of it.
     */
    override fun configureGson(builder: GsonBuilder) {
        super.configureGson(builder)

        registerTypeAdapters(builder)
    }

    /**
     * Adds the same adapters as configureGson, so responses of every named client decode dates the
     * same way.
     */
    override fun configureHttpClient(builder: GsonBuilder, httpClientName: String) {
        super.configureHttpClient(builder, httpClientName)

        registerTypeAdapters(builder)
    }

    override fun configureLogging(notificationRegister: NotificationRegister) {
        NotificationType.register(notificationRegister)
    }

    override fun onCreate() {
        super.onCreate()

        appComponent = DaggerAppComponent.builder()
            .appModule(ServiceModule(this))
            .coreComponent(libraryComponent)
            .build()
        // Injection fills the lateinit tracker fields, so it must come before the addTracker calls
        // below.
        appComponent.inject(this)

        registry.addTracker(firebaseAnalyticsTracker)
        registry.addTracker(segmentAnalyticsTracker)

        // Set after both trackers are added so each receives the property; the value is read once
        // here and is not updated if the user later changes notification settings.
        registry.setUserProperty(
            NotificationsEnabled(
                enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
            )
        )

        // One ConfigBuilder instance is shared by both configs.
        val configBuilder = ConfigBuilder()
        TermsConfig.init(configBuilder)
        FeatureConfig.init(configBuilder)
    }

    companion object {
        /**
         * Assigned only in onCreate; the private setter keeps other code from replacing it.
         */
        lateinit var appComponent: AppInjector
            private set
    }

}
