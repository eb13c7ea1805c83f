/*
 * Declares one inject method for each receiving type: the application object and each imported
 * activity, fragment, worker, receiver, analytics event, view, notification and error type. Every
 * method takes an object that already exists and returns nothing, so dependencies reach the target
 * after it is built, not through its constructor. The interface holds no state and sets no call
 * order. What each call assigns is decided by the class that implements it.
 */
package app.di

import app.analytics.events.AddButtonActionEvent
import app.analytics.events.AddButtonClickEvent
import app.analytics.events.TermsAcceptedEvent
import app.analytics.events.TripCreatedEvent
import app.analytics.events.TripUpdatedEvent
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.booking.CreateBookingActivity
import io.norvotec.insurance.booking.passengers.BookingPassengerDetailsActivity
import io.norvotec.insurance.booking.passengers.BookingPassengersInfoActivity
import io.norvotec.insurance.booking.search.SearchTicketsFragment
import io.norvotec.insurance.booking.search.SelectPassengersAndClassFragment
import io.norvotec.insurance.booking.search.TicketsUnavailableActivity
import io.norvotec.insurance.booking.search.location.LocationSelectionActivity
import io.norvotec.insurance.booking.tickets.itinerary.SelectTicketItineraryActivity
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivity
import io.norvotec.insurance.booking.tickets.searchresult.filter.TicketFaresFilterActivity
import io.norvotec.insurance.calendar.CalendarWorker
import io.norvotec.insurance.demoflight.DemoFlightActivity
import io.norvotec.insurance.fileshare.ShareFileScanActivity
import io.norvotec.insurance.flights.FindFlightActivity
import io.norvotec.insurance.flights.FlightSummaryFragment
import io.norvotec.insurance.flights.FlightsFragment
import io.norvotec.insurance.message.CompensationServiceInfoActivity
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.navigation.SplashActivity
import io.norvotec.insurance.onboarding.OnboardingActivity
import io.norvotec.insurance.payments.BasePaymentActivity
import io.norvotec.insurance.payments.BookingPaymentActivity
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivity
import io.norvotec.insurance.premium.SubscriptionActivity
import io.norvotec.insurance.profile.BaseEditProfileActivity
import io.norvotec.insurance.profile.EditPaymentMethodActivity
import io.norvotec.insurance.profile.EditPreferencesActivity
import io.norvotec.insurance.profile.EditProfileInformationActivity
import io.norvotec.insurance.profile.ProfileNavigationFragment
import io.norvotec.insurance.qrcode.QrCodeActivity
import io.norvotec.insurance.rateus.RateUsActivity
import io.norvotec.insurance.reengagement.AirportProximityReceiver
import io.norvotec.insurance.reengagement.PeriodicRegisterAirportGeofencesService
import io.norvotec.insurance.reengagement.RegisterAirportGeofencesService
import io.norvotec.insurance.referral.ReferralFragment
import io.norvotec.insurance.representation.RepresentationOfferActivity
import io.norvotec.insurance.scan.CameraScanActivity
import io.norvotec.insurance.scan.FileScanActivity
import io.norvotec.insurance.tac.CommunityAgreementActivity
import io.norvotec.insurance.tac.TermsAndConditionsActivity
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import io.norvotec.insurance.trip.details.LoadTripActivity
import io.norvotec.insurance.trip.details.TripDetailsActivity
import io.norvotec.insurance.trip.unset.UnsetTripListActivity
import io.norvotec.insurance.update.WhatsNewActivity
import io.norvotec.insurance.view.CompensationSliderView
import app.notification.BaseNotification
import app.notification.PushTokenRegistrar
import app.scan.BaseFileScanActivity
import app.util.LbInjector as ErrorHandler
import app.util.ErrorPresenter

/**
 * All methods share the name inject, so Kotlin picks the overload from the argument's compile-time
 * type. Two overloads with the same parameter type would clash, so each new target needs a type of
 * its own.
 */
interface AppInjector {
    /**
     * The argument must be statically typed as FlightsApplication; a value held only as a plain
     * Application matches no overload here and does not compile.
     */
    fun inject(application: FlightsApplication)

    // Activities
    fun inject(activity: SplashActivity)
    fun inject(activity: MainActivity)
    fun inject(activity: QrCodeActivity)
    fun inject(activity: CameraScanActivity)
    fun inject(activity: FileScanActivity)
    fun inject(activity: ShareFileScanActivity)
    fun inject(activity: FindFlightActivity)
    fun inject(activity: EditProfileInformationActivity)
    fun inject(activity: EditPreferencesActivity)
    fun inject(activity: WhatsNewActivity)
    fun inject(activity: OnboardingActivity)
    fun inject(activity: TripDetailsActivity)
    fun inject(activity: LoadTripActivity)
    fun inject(activity: CommunityAgreementActivity)
    fun inject(activity: TermsAndConditionsActivity)
    fun inject(activity: EditPaymentMethodActivity)
    fun inject(activity: SubscriptionActivity)
    fun inject(activity: CompensationServiceInfoActivity)
    fun inject(activity: PaymentWebAuthorizationActivity)
    fun inject(activity: BookingPaymentActivity)
    fun inject(activity: BookingPassengerDetailsActivity)
    fun inject(activity: SelectTicketItineraryActivity)
    fun inject(fragment: SearchTicketsFragment)
    fun inject(activity: CreateBookingActivity)
    fun inject(activity: BookingPassengersInfoActivity)
    fun inject(activity: LocationSelectionActivity)
    fun inject(activity: TicketSearchResultsActivity)
    fun inject(activity: TicketFaresFilterActivity)
    fun inject(activity: UnsetTripListActivity)
    fun inject(activity: RepresentationOfferActivity)
    /**
     * From here on the parameter names vary, but only the type takes part in overload resolution.
     * Renaming a parameter matters only to callers that pass it by name.
     */
    fun inject(bottomSheetDialogFragment: TripActionBottomSheetFragment)
    fun inject(demoCompensationActivity: DemoFlightActivity)
    fun inject(ticketsUnavailableActivity: TicketsUnavailableActivity)
    /**
     * If a target's type fits two of these overloads and neither type is more specific, the call
     * is ambiguous and fails to compile.
     */
    fun inject(baseEditProfileActivity: BaseEditProfileActivity)
    /**
     * When an argument's type is a subtype of two declared parameter types, the more specific
     * overload wins. The choice depends on the static type at the call site, so inject(this)
     * resolves by the declared class of this, not its runtime class.
     */
    fun inject(bookingPaymentActivity: BasePaymentActivity)

    // Activity base
    fun inject(baseFileScanActivity: BaseFileScanActivity)

    fun inject(rateUsActivity: RateUsActivity)

    // Fragments
    fun inject(fragment: FlightsFragment)
    fun inject(fragment: FlightSummaryFragment)
    fun inject(fragment: ProfileNavigationFragment)
    fun inject(fragment: ReferralFragment)
    fun inject(fragment: SelectPassengersAndClassFragment)

    // Workers
    fun inject(registerAirportGeofencesService: RegisterAirportGeofencesService)
    /**
     * With no overload for a target's exact type, a call still compiles if a declared parameter
     * type is a supertype of it, and then that broader overload runs.
     */
    fun inject(periodicRegisterAirportGeofencesService: PeriodicRegisterAirportGeofencesService)
    fun inject(calendarWorker: CalendarWorker)

    // Receivers
    fun inject(airportProximityReceiver: AirportProximityReceiver)

    // Analytics
    fun inject(termsAcceptedEvent: TermsAcceptedEvent)
    /**
     * Event objects are passed in after they are created, so anything the implementation assigns
     * to them is only available once this call has returned.
     */
    fun inject(tripCreatedEvent: TripCreatedEvent)
    fun inject(tripUpdatedEvent: TripUpdatedEvent)
    fun inject(addButtonClickEvent: AddButtonClickEvent)
    fun inject(addButtonActionEvent: AddButtonActionEvent)

    // Views
    fun inject(compensationSliderView: CompensationSliderView)

    // ErrorHandler
    fun inject(errorHandler: ErrorHandler)

    // Notifications
    fun inject(notification: BaseNotification.Dependencies)
    /**
     * The notification entry just above takes the nested BaseNotification.Dependencies type, not
     * BaseNotification itself, so a BaseNotification matches neither entry unless it is a subtype
     * of one.
     */
    fun inject(pushTokenRegistrar: PushTokenRegistrar)

    // ErrorPresenter
    fun inject(errorPresenter: ErrorPresenter)
}
