/*
 * Turns each ServiceModule provide method into a javax.inject.Provider that DaggerAppComponent can
 * wire to others. create() only captures the module and the input providers; nothing is resolved
 * until get(). At that point it calls get() on each input in parameter order and passes the
 * results to the module method. Inputs chain through these providers: UserRepository feeds
 * FlightsCache, and both feed TripManager. Getting a TripManager therefore asks the UserRepository
 * provider once directly and once more through the FlightsCache provider; whether both calls
 * return one instance depends on the provider passed in.
 */
package app.di

import notifications.NotificationService
import android.content.Context
import android.content.SharedPreferences
import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import app.calendarsync.CalendarSyncManager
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
import app.geofence.GeofenceManager
import app.login.AuthFlowController
import app.net.ApiClient
import app.push.PushTokenManager
import barcode.BarcodeScanner
import cache.ModelCache
import com.google.gson.Gson
import javax.inject.Provider
import notification.NotificationSender
import selbevex.FlightsSettings

/*
 * Providers over ServiceModule's methods, in the form DaggerAppComponent calls: create(module, the
 * method's inputs as providers) gives a provider that calls the method again on each get(); the
 * component wraps the ones it keeps in DoubleCheck.
 */

object FileScanFactoryModule {
    /**
     * Yields a BarcodeScanner from provideBarcodeReader; with no inputs, create() takes the module
     * alone.
     */
    @JvmStatic
    fun create(module: ServiceModule): Provider<BarcodeScanner> =
        Provider { module.provideBarcodeReader() }
}

/**
 * Context is read from its provider at each get(), so the analytics context is built from whatever
 * Context that provider returns at that time.
 */
object AnalyticsContextModule {
    @JvmStatic
    fun create(module: ServiceModule, context: Provider<Context>): Provider<AnalyticsContext> =
        Provider { module.provideAnalyticsContext(context.get()) }
}

/**
 * Builds FlightsSettings from provideAppSettings, resolving SharedPreferences before Gson.
 */
object AppSettingsModule {
    @JvmStatic
    fun create(module: ServiceModule, sharedPreferences: Provider<SharedPreferences>, gson: Provider<Gson>): Provider<FlightsSettings> =
        Provider { module.provideAppSettings(sharedPreferences.get(), gson.get()) }
}

/**
 * Twelve of the providers below take a ModelCache provider, so a get() on any of them reaches the
 * ModelCache provider they were given.
 */
object ModelCacheModule {
    @JvmStatic
    fun create(module: ServiceModule, context: Provider<Context>, gson: Provider<Gson>): Provider<ModelCache> =
        Provider { module.provideCacheStore(context.get(), gson.get()) }
}

/**
 * Resolves pushTokenManager, appSettings, apiClient and cache in that order, then calls
 * provideUsersService. An exception from any get() stops the later ones from running.
 */
object UserRepositoryModule {
    @JvmStatic
    fun create(module: ServiceModule, pushTokenManager: Provider<PushTokenManager>, appSettings: Provider<FlightsSettings>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<UserRepository> =
        Provider { module.provideUsersService(pushTokenManager.get(), appSettings.get(), apiClient.get(), cache.get()) }
}

/**
 * A FlightsCache comes from provideFlightsService after a UserRepository, an ApiClient and a
 * ModelCache are resolved.
 */
object FlightsCacheModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<FlightsCache> =
        Provider { module.provideFlightsService(userRepository.get(), apiClient.get(), cache.get()) }
}

/**
 * TripManager is built by provideWalletService from five inputs. userRepository and flightsCache
 * are resolved separately, so the FlightsCache made here does its own UserRepository lookup.
 */
object TripManagerModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, flightsCache: Provider<FlightsCache>, context: Provider<Context>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<TripManager> =
        Provider { module.provideWalletService(userRepository.get(), flightsCache.get(), context.get(), apiClient.get(), cache.get()) }
}

/**
 * The only provider here whose single input is a NotificationSender; it yields a
 * NotificationService.
 */
object NotificationServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, notificationSender: Provider<NotificationSender>): Provider<NotificationService> =
        Provider { module.provideNotificationService(notificationSender.get()) }
}

/**
 * The CalendarService built by provideCalendarService is itself an input of the
 * CalendarSyncManager provider below.
 */
object CalendarServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<CalendarService> =
        Provider { module.provideCalendarService(userRepository.get(), apiClient.get(), cache.get()) }
}

/**
 * Resolves four inputs in parameter order, so with providers that are not shared, each get() also
 * builds a new CalendarService and AnalyticsContext.
 */
object CalendarSyncManagerModule {
    @JvmStatic
    fun create(module: ServiceModule, context: Provider<Context>, calendarService: Provider<CalendarService>, analyticsContext: Provider<AnalyticsContext>, analyticsTracker: Provider<AnalyticsTracker>): Provider<CalendarSyncManager> =
        Provider { module.provideCalendarManager(context.get(), calendarService.get(), analyticsContext.get(), analyticsTracker.get()) }
}

/**
 * Builds a UserReferralService through provideRefundService from the user, client and cache
 * inputs.
 */
object UserReferralServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<UserReferralService> =
        Provider { module.provideRefundService(userRepository.get(), apiClient.get(), cache.get()) }
}

/**
 * Takes cache first and userRepository second, the reverse of the order used by the three-input
 * providers around it.
 */
object TicketsServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, cache: Provider<ModelCache>, userRepository: Provider<UserRepository>): Provider<TicketsService> =
        Provider { module.provideTicketsService(cache.get(), userRepository.get()) }
}

/**
 * BookingFlow needs a TicketsService, so a get() here also reaches the TicketsService provider,
 * which asks for cache and userRepository again.
 */
object BookingFlowModule {
    @JvmStatic
    fun create(module: ServiceModule, cache: Provider<ModelCache>, ticketsService: Provider<TicketsService>, userRepository: Provider<UserRepository>): Provider<BookingFlow> =
        Provider { module.provideTicketBookingService(cache.get(), ticketsService.get(), userRepository.get()) }
}

/**
 * Builds a GeofenceService through provideAirportGeofenceService; the GeofenceManager provider
 * below takes it as an input.
 */
object GeofenceServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<GeofenceService> =
        Provider { module.provideAirportGeofenceService(userRepository.get(), apiClient.get(), cache.get()) }
}

/**
 * Builds a GeofenceManager through provideGeofenceRegistrar, resolving context, userRepository and
 * geofenceService in that order.
 */
object GeofenceManagerModule {
    @JvmStatic
    fun create(module: ServiceModule, context: Provider<Context>, userRepository: Provider<UserRepository>, geofenceService: Provider<GeofenceService>): Provider<GeofenceManager> =
        Provider { module.provideGeofenceRegistrar(context.get(), userRepository.get(), geofenceService.get()) }
}

/**
 * Builds a TermsLinksBrowser through provideTermsService from apiClient and cache alone; the
 * AuthFlowController provider below takes it as an input.
 */
object TermsLinksBrowserModule {
    @JvmStatic
    fun create(module: ServiceModule, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<TermsLinksBrowser> =
        Provider { module.provideTermsService(apiClient.get(), cache.get()) }
}

/**
 * Builds a CoveragesService through provideProfileService, with the same three inputs as the
 * calendar, referral and geofence providers.
 */
object CoveragesServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<CoveragesService> =
        Provider { module.provideProfileService(userRepository.get(), apiClient.get(), cache.get()) }
}

/**
 * Builds an AuthFlowController through provideBookingRepository. A get() also resolves
 * flightsCache, which itself needs userRepository, apiClient and cache.
 */
object AuthFlowControllerModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, termsLinksBrowser: Provider<TermsLinksBrowser>, flightsCache: Provider<FlightsCache>, analyticsTracker: Provider<AnalyticsTracker>): Provider<AuthFlowController> =
        Provider { module.provideBookingRepository(userRepository.get(), termsLinksBrowser.get(), flightsCache.get(), analyticsTracker.get()) }
}

/**
 * Builds a PurchaseService through provideSubscriptionService from userRepository, apiClient and
 * cache.
 */
object PurchaseServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<PurchaseService> =
        Provider { module.provideSubscriptionService(userRepository.get(), apiClient.get(), cache.get()) }
}

/**
 * Builds a PaymentsService through provideTripService, resolving its inputs in the same order as
 * the other three-input services.
 */
object PaymentsServiceModule {
    @JvmStatic
    fun create(module: ServiceModule, userRepository: Provider<UserRepository>, apiClient: Provider<ApiClient>, cache: Provider<ModelCache>): Provider<PaymentsService> =
        Provider { module.provideTripService(userRepository.get(), apiClient.get(), cache.get()) }
}
