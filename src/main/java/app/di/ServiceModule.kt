/*
 * Builds the app's services from collaborators passed in as arguments, with one provide function
 * per product type. The class keeps only the application, which supplies the content resolver for
 * barcode scanning, the context for notifications and the keyed HTTP client for ticket booking.
 * Each call constructs a fresh object and nothing is cached, so sharing a single instance is left
 * to the caller. Many services take a UserRepository, an ApiClient and a ModelCache, so those must
 * be built first.
 */
package app.di

import notifications.NotificationService
import app.analytics2.AnalyticsContext
import android.content.Context
import android.content.SharedPreferences
import barcode.BarcodeFormat
import barcode.BarcodeScanner
import cache.ModelCache
import app.calendarsync.CalendarSyncManager
import com.google.gson.Gson
import app.flights.BookingFlow
import app.flights.CalendarService
import app.flights.CoveragesService
import app.flights.FlightsCache
import app.flights.GeofenceService
import app.flights.PaymentsService
import app.flights.PurchaseService
import app.flights.TermsLinksBrowser
import app.flights.TicketsService
import app.flights.TripManager
import app.flights.UserReferralService
import app.flights.UserRepository
import selbevex.FlightsSettings
import app.geofence.GeofenceManager
import io.norvotec.insurance.FlightsApplication
import app.login.AuthFlowController
import barcode.mlkit.MlKitBarcodeScanner
import app.net.ApiClient
import notification.NotificationSender
import app.push.PushTokenManager
import app.analytics.AnalyticsTracker

/**
 * application is the only stored field; every other input arrives as a parameter of the provide
 * function that needs it.
 */
class ServiceModule(private val application: FlightsApplication) {

    fun provideAirportGeofenceService(
        usersService: UserRepository,
        httpClient: ApiClient,
        cache: ModelCache
    ) = GeofenceService(
        usersService = usersService,
        httpClient = httpClient,
        cache = cache
    )


    fun provideGeofenceRegistrar(
        context: Context,
        usersService: UserRepository,
        airportGeofenceService: GeofenceService
    ) = GeofenceManager(
        context = context,
        usersService = usersService,
        airportGeofenceService = airportGeofenceService
    )


    fun provideAnalyticsContext(context: Context) = AnalyticsContext(context = context)

    /**
     * Gives the scanner the application's content resolver and exactly four formats: Aztec,
     * PDF417, Data Matrix and QR. Any other format has to be added to this array to be passed to
     * the scanner.
     */
    fun provideBarcodeReader(): BarcodeScanner {
        val scanner = MlKitBarcodeScanner(
            contentResolver = application.contentResolver,
            barcodeFormats = arrayOf(
                BarcodeFormat.FORMAT_AZTEC,
                BarcodeFormat.FORMAT_PDF417,
                BarcodeFormat.FORMAT_DATA_MATRIX,
                BarcodeFormat.FORMAT_QR_CODE,
            )
        )
        return scanner
    }

    /**
     * Needs a CalendarService, which provideCalendarService can build, and an AnalyticsContext
     * from provideAnalyticsContext, so those calls come first.
     */
    fun provideCalendarManager(
        context: Context,
        calendarService: CalendarService,
        analyticsContext: AnalyticsContext,
        analyticsTracker: AnalyticsTracker
    ) =
        CalendarSyncManager(
            context = context,
            calendarService = calendarService,
            analyticsContext = analyticsContext,
            analyticsTracker = analyticsTracker
        )

    fun provideCalendarService(
        usersService: UserRepository,
        httpClient: ApiClient,
        cache: ModelCache
    ) = CalendarService(
        usersService = usersService,
        httpClient = httpClient,
        cache = cache
    )

    /**
     * Returns an AuthFlowController. Its TermsLinksBrowser and FlightsCache inputs come from
     * provideTermsService and provideFlightsService, which must therefore run before it.
     */
    fun provideBookingRepository(
        usersService: UserRepository,
        termsService: TermsLinksBrowser,
        flightsService: FlightsCache,
        analyticsTracker: AnalyticsTracker
    ) =
        AuthFlowController(
            usersService = usersService,
            termsService = termsService,
            flightsService = flightsService,
            analyticsTracker = analyticsTracker
        )

    /**
     * ModelCache takes Context and Gson by position, unlike the named arguments elsewhere, so
     * their order must match its constructor.
     */
    fun provideCacheStore(context: Context, gson: Gson) = ModelCache(context, gson)

    fun provideFlightsService(usersService: UserRepository, httpClient: ApiClient, cache: ModelCache) =
        FlightsCache(
            usersService = usersService,
            httpClient = httpClient,
            cache = cache
        )

    /**
     * provideUsersService needs this FlightsSettings, so settings are built before UserRepository.
     */
    fun provideAppSettings(sharedPreferences: SharedPreferences, gson: Gson) =
        FlightsSettings(
            preferences = sharedPreferences,
            gson = gson
        )

    /**
     * Uses the stored application as the context, not an injected Context parameter.
     */
    fun provideNotificationService(notificationManager: NotificationSender) =
        NotificationService(context = application, notificationManager = notificationManager)

    fun provideTripService(usersService: UserRepository, httpClient: ApiClient, cache: ModelCache) =
        PaymentsService(
            usersService = usersService,
            cache = cache,
            httpClient = httpClient
        )


    fun provideProfileService(usersService: UserRepository, httpClient: ApiClient, cache: ModelCache) =
        CoveragesService(
            usersService = usersService,
            httpClient = httpClient,
            cache = cache
        )


    fun provideSubscriptionService(usersService: UserRepository, httpClient: ApiClient, cache: ModelCache) =
        PurchaseService(
            usersService = usersService,
            httpClient = httpClient,
            cache = cache
        )

    fun provideTermsService(httpClient: ApiClient, cache: ModelCache) =
        TermsLinksBrowser(
            httpClient = httpClient,
            cache = cache
        )

    /**
     * The HTTP client comes from application.httpClients under the key "ticketBooking", not from a
     * parameter. If httpClients is null or yields null for that key, !! throws
     * NullPointerException when this function runs.
     */
    fun provideTicketsService(cache: ModelCache, usersService: UserRepository) =
        TicketsService(
            httpClient = application.httpClients?.get("ticketBooking")!!,
            cache = cache,
            usersService = usersService
        )

    /**
     * Uses the same keyed client, so it fails the same way as provideTicketsService. It also takes
     * a TicketsService, so that one is built first.
     */
    fun provideTicketBookingService(cache: ModelCache, ticketsService: TicketsService, usersService: UserRepository) =
        BookingFlow(
            httpClient = application.httpClients?.get("ticketBooking")!!,
            cache = cache,
            ticketsService = ticketsService,
            usersService = usersService
        )

    fun provideRefundService(usersService: UserRepository, httpClient: ApiClient, cache: ModelCache) =
        UserReferralService(
            usersService = usersService,
            httpClient = httpClient,
            cache = cache
        )

    fun provideWalletService(
        usersService: UserRepository,
        flightsService: FlightsCache,
        context: Context,
        httpClient: ApiClient,
        cache: ModelCache
    ) =
        TripManager(
            context = context,
            usersService = usersService,
            flightsService = flightsService,
            httpClient = httpClient,
            cache = cache
        )

    /**
     * Needs a PushTokenManager and FlightsSettings along with ApiClient and ModelCache. Every
     * provide function that takes usersService depends on this result being built first.
     */
    fun provideUsersService(
        pushNotificationsService: PushTokenManager,
        appSettings: FlightsSettings,
        httpClient: ApiClient,
        cache: ModelCache
    ) =
        UserRepository(
            pushNotificationsService = pushNotificationsService,
            appSettings = appSettings,
            httpClient = httpClient,
            cache = cache
        )
}
