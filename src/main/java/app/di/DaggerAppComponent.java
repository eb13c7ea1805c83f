/*
 * Wires the app's object graph for dependency injection. A Builder collects a ServiceModule and an
 * AppComponent, and build checks both before creating the private implementation, whose
 * constructor runs initialize once to set up every provider field. Values the core AppComponent
 * already exposes are reached through small Provider wrappers that ask it again on each get.
 * App-level services come from module factories wrapped in DoubleCheck, so each is built on its
 * first get and then shared by every object this component instance injects. Callers pass an
 * activity, fragment, service, view, event or helper to one of the public inject overloads, which
 * hands it to a private method that feeds values to static injector helpers.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.geofence.AirportProximityInjector;
import app.geofence.GeofenceManager;
import app.geofence.PeriodicGeofenceInjector;
import app.geofence.RegisterGeofenceInjector;
import io.norvotec.insurance.referral.ReferralFragmentInjector;
import io.norvotec.insurance.demoflight.DemoFlightActivityInjector;
import io.norvotec.insurance.representation.RepresentationOfferActivityInjector;
import app.analytics.AnalyticsTracker;
import app.scan.BaseFileScanActivity;
import app.scan.CameraScanInjector;
import app.scan.FileScanInjector;
import io.norvotec.insurance.fileshare.ShareFileScanActivityInjector;
import io.norvotec.insurance.tac.CommunityAgreementActivityInjector;
import io.norvotec.insurance.tac.TermsAndConditionsActivityInjector;
import io.norvotec.insurance.flights.FindFlightActivityInjector;
import io.norvotec.insurance.flights.FlightSummaryFragmentInjector;
import io.norvotec.insurance.flights.FlightsFragmentInjector;
import io.norvotec.insurance.trip.TripActionBottomSheetFragmentInjector;
import barcode.BarcodeScanner;
import io.norvotec.insurance.trip.details.LoadTripActivityInjector;
import io.norvotec.insurance.trip.details.TripDetailsActivityInjector;
import io.norvotec.insurance.FlightsApplication;
import io.norvotec.insurance.booking.CreateBookingActivity;
import io.norvotec.insurance.booking.passengers.BookingPassengerDetailsActivity;
import io.norvotec.insurance.booking.passengers.BookingPassengersInfoActivity;
import io.norvotec.insurance.booking.search.SearchTicketsFragment;
import io.norvotec.insurance.booking.search.SelectPassengersAndClassFragment;
import io.norvotec.insurance.booking.search.TicketsUnavailableActivity;
import io.norvotec.insurance.booking.search.location.LocationSelectionActivity;
import io.norvotec.insurance.booking.tickets.itinerary.SelectTicketItineraryActivity;
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivity;
import io.norvotec.insurance.booking.tickets.searchresult.filter.TicketFaresFilterActivity;
import io.norvotec.insurance.calendar.CalendarWorker;
import io.norvotec.insurance.demoflight.DemoFlightActivity;
import io.norvotec.insurance.fileshare.ShareFileScanActivity;
import io.norvotec.insurance.flights.FindFlightActivity;
import io.norvotec.insurance.flights.FlightSummaryFragment;
import io.norvotec.insurance.flights.FlightsFragment;
import io.norvotec.insurance.message.CompensationServiceInfoActivity;
import io.norvotec.insurance.navigation.MainActivity;
import io.norvotec.insurance.navigation.SplashActivity;
import io.norvotec.insurance.onboarding.OnboardingActivity;
import io.norvotec.insurance.onboarding.OnboardingInjector;
import io.norvotec.insurance.payments.BasePaymentActivity;
import io.norvotec.insurance.payments.BookingPaymentActivity;
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivity;
import io.norvotec.insurance.premium.SubscriptionActivity;
import io.norvotec.insurance.profile.BaseEditProfileActivity;
import io.norvotec.insurance.profile.EditPaymentMethodActivity;
import io.norvotec.insurance.profile.EditPreferencesActivity;
import io.norvotec.insurance.profile.EditProfileInformationActivity;
import io.norvotec.insurance.profile.ProfileNavigationFragment;
import io.norvotec.insurance.qrcode.QrCodeActivity;
import io.norvotec.insurance.rateus.RateUsActivity;
import io.norvotec.insurance.reengagement.AirportProximityReceiver;
import io.norvotec.insurance.reengagement.PeriodicRegisterAirportGeofencesService;
import io.norvotec.insurance.reengagement.RegisterAirportGeofencesService;
import io.norvotec.insurance.referral.ReferralFragment;
import io.norvotec.insurance.representation.RepresentationOfferActivity;
import io.norvotec.insurance.scan.CameraScanActivity;
import io.norvotec.insurance.scan.FileScanActivity;
import io.norvotec.insurance.tac.CommunityAgreementActivity;
import io.norvotec.insurance.tac.TermsAndConditionsActivity;
import io.norvotec.insurance.trip.TripActionBottomSheetFragment;
import io.norvotec.insurance.trip.details.LoadTripActivity;
import io.norvotec.insurance.trip.details.TripDetailsActivity;
import io.norvotec.insurance.trip.unset.UnsetTripListActivity;
import io.norvotec.insurance.update.WhatsNewActivity;
import io.norvotec.insurance.view.CompensationSliderInjector;
import io.norvotec.insurance.view.CompensationSliderView;
import cache.ModelCache;
import io.norvotec.insurance.trip.unset.UnsetTripListActivityInjector;
import io.norvotec.insurance.update.WhatsNewActivityInjector;
import app.dialog.CompensationServiceInfoInjector;
import app.util.ErrorPresenter;
import app.util.ErrorPresenterInjector;
import app.util.LbInjector;
import app.util.LbInjectorInjector;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import selbevex.FlightsApplicationInjector;
import selbevex.FlightsSettings;
import app.di2.AppComponent;
import app.analytics2.AnalyticsContext;
import io.norvotec.insurance.navigation.MainActivityInjector;
import io.norvotec.insurance.navigation.SplashActivityInjector;
import app.analytics.events.AddButtonActionEvent;
import app.analytics.events.AddButtonActionEventInjector;
import app.analytics.events.AddButtonClickEvent;
import app.analytics.events.AddButtonClickEventInjector;
import app.analytics.events.TermsAcceptedEvent;
import app.analytics.events.TermsAcceptedEventInjector;
import app.analytics.events.TripCreatedEvent;
import app.analytics.events.TripCreatedEventInjector;
import app.analytics.events.TripUpdatedEvent;
import app.analytics.events.TripUpdatedEventInjector;
import app.flights.BookingFlow;
import app.flights.CalendarService;
import app.flights.CoveragesService;
import app.flights.FlightsCache;
import app.flights.GeofenceService;
import app.flights.PaymentsService;
import app.flights.PurchaseService;
import app.flights.TermsLinksBrowser;
import app.flights.TicketsService;
import app.flights.TripManager;
import app.flights.UserReferralService;
import app.flights.UserRepository;
import app.login.AuthFlowController;
import io.norvotec.insurance.booking.CreateBookingActivityInjector;
import notifications.NotificationService;
import io.norvotec.insurance.booking.passengers.BookingPassengerDetailsActivityInjector;
import io.norvotec.insurance.booking.passengers.BookingPassengersInfoActivityInjector;
import app.notification.BaseNotification;
import app.notification.DependenciesInjector;
import app.notification.PushTokenRegistrar;
import app.notification.PushTokenRegistrarInjector;
import io.norvotec.insurance.booking.search.SearchTicketsFragmentInjector;
import io.norvotec.insurance.booking.search.SelectPassengersAndClassFragmentInjector;
import io.norvotec.insurance.booking.search.TicketsUnavailableActivityInjector;
import io.norvotec.insurance.payments.BasePaymentActivityInjector;
import io.norvotec.insurance.payments.BookingPaymentActivityInjector;
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivityInjector;
import app.net.ApiClient;
import ui.location.LocationSelectionInjector;
import io.norvotec.insurance.premium.SubscriptionActivityInjector;
import ui.itinerary.SelectTicketItineraryInjector;
import io.norvotec.insurance.profile.BaseEditProfileActivityInjector;
import io.norvotec.insurance.profile.EditPreferencesActivityInjector;
import io.norvotec.insurance.profile.ProfileNavigationFragmentInjector;
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivityInjector;
import notification.BaseActivityInjector;
import notification.NotificationSender;
import io.norvotec.insurance.booking.tickets.searchresult.filter.TicketFaresFilterActivityInjector;
import io.norvotec.insurance.qrcode.QrCodeActivityInjector;
import app.push.PushTokenManager;
import app.calendarsync.CalendarSyncManager;
import app.calendarsync.CalendarWorkerInjector;
import io.norvotec.insurance.rateus.RateUsActivityInjector;

/**
 * Holds no state of its own. It offers only builder() and the nested types, and because
 * AppComponentImpl is private, callers see the result of build only as an AppInjector.
 */
public final class DaggerAppComponent {

    /**
     * Returns a new Builder on each call. The Builder constructor is private, so this is the only
     * way to get one, and two builders never share the modules or components set on them.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Implements AppInjector for exactly one ServiceModule and one AppComponent. Only initialize,
     * called from the constructor, assigns the provider fields, so all inject calls on one
     * instance see the same DoubleCheck singletons. Another instance from a second build call gets
     * its own set, and objects injected by the two never share a TripManager, UserRepository or
     * AnalyticsContext.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class AppComponentImpl implements AppInjector {

        // Kept so the inject methods can ask the core component directly for values that have no
        // provider field here, such as appSettings(), firebaseAnalyticsTracker() and
        // segmentAnalyticsTracker(). Every such read goes through
        // Preconditions.checkNotNullFromComponent, which throws NullPointerException when the core
        // component returns null, so the failure happens at inject time on the caller's thread.
        private final AppComponent coreComponent;

        private final AppComponentImpl appComponentImpl = this;

        // An uncached ContextProvider, so each get asks the core component again. The
        // AnalyticsContext, ModelCache, TripManager, CalendarSyncManager and GeofenceManager
        // factories receive it.
        private Provider<Context> context;

        // The cached BarcodeScanner from FileScanFactoryModule, which needs only the
        // ServiceModule. FileScanActivity, ShareFileScanActivity, BaseFileScanActivity and
        // CameraScanActivity all receive this one instance.
        private Provider<BarcodeScanner> fileScanFactory;

        // A single AnalyticsContext per component, built on first get from the ServiceModule and
        // the Context provider. Screens, scan activities, the calendar sync factory and each
        // analytics event injected here get this same object, so any state it holds is shared by
        // all of them.
        private Provider<AnalyticsContext> sessionProvider;

        // The cached ModelCache, built from the Context and Gson providers. No inject method hands
        // it to a target directly. It only feeds the service factories created later in
        // initialize, so those services share one cache.
        private Provider<ModelCache> tokenStore;

        // An uncached wrapper around the core component's sharedPreferences(). Only the
        // FlightsSettings factory receives it, through the local that holds the same provider
        // object.
        private Provider<SharedPreferences> sharedPreferences;

        // An uncached wrapper around coreComponent.gson(), fed to the FlightsSettings and
        // ModelCache factories. SubscriptionActivity does not use this provider. Its inject method
        // calls the core component itself.
        private Provider<Gson> gson;

        // The cached FlightsSettings, built from the SharedPreferences and Gson providers. Every
        // screen that takes settings gets the same instance, so a value one screen writes through
        // it is seen by the others.
        private Provider<FlightsSettings> settingsStore;

        // The cached UserRepository, built from the PushTokenManager, FlightsSettings, ApiClient
        // and ModelCache providers. It is the most widely shared value here: most service
        // factories in initialize take this provider, and many inject methods pass its instance
        // on.
        private Provider<UserRepository> repository;

        // An uncached wrapper around coreComponent.apiClient(), passed only to module factories.
        // MainActivity and TripDetailsActivity get their ApiClient by calling the core component
        // directly, not through this field.
        private Provider<ApiClient> apiClient;

        // The cached FlightsCache, built from the UserRepository, ApiClient and ModelCache
        // providers. FlightsFragment receives its instance, and the TripManager and
        // AuthFlowController factories receive this provider.
        private Provider<FlightsCache> viewModelFactory;

        // The cached TripManager. Its factory takes the UserRepository, FlightsCache, Context,
        // ApiClient and ModelCache providers, so it can only be created after all five are
        // assigned in initialize.
        private Provider<TripManager> tripStore;

        // The cached CalendarSyncManager, shared by MainActivity, OnboardingActivity,
        // TripActionBottomSheetFragment, EditPreferencesActivity and CalendarWorker. A change made
        // from a screen is therefore visible to the worker, and the reverse also holds.
        private Provider<CalendarSyncManager> calendarScheduler;

        // An uncached wrapper around coreComponent.pushTokenManager(). In this class it is passed
        // only to the UserRepository factory.
        private Provider<PushTokenManager> authStore;

        // The cached AuthFlowController, built from the UserRepository, TermsLinksBrowser,
        // FlightsCache and AnalyticsTracker providers. It is handed to ProfileNavigationFragment
        // and SubscriptionActivity.
        private Provider<AuthFlowController> bookingRepository;

        // The cached NotificationService, built from the NotificationSender provider alone.
        // TripDetailsActivity and UnsetTripListActivity receive it.
        private Provider<NotificationService> analyticsStore;

        // An uncached wrapper around coreComponent.notificationSender(). Only the
        // NotificationService factory takes it. AirportProximityReceiver reads the sender from the
        // core component directly.
        private Provider<NotificationSender> appConfig;

        // An uncached AnalyticsTracker wrapper. Only the CalendarSyncManager and
        // AuthFlowController factories take this provider. Every inject method calls
        // coreComponent.analyticsTracker() itself instead.
        private Provider<AnalyticsTracker> cacheDir;

        // The cached TermsLinksBrowser, built from the ApiClient and ModelCache providers. Four
        // screens receive it, and it is also an input of the AuthFlowController factory.
        private Provider<TermsLinksBrowser> profileStore;

        // The cached CalendarService. Its only consumer in this class is the CalendarSyncManager
        // factory, so no screen receives it directly.
        private Provider<CalendarService> locationStore;

        // The cached UserReferralService, shared by ProfileNavigationFragment, ReferralFragment
        // and SplashActivity.
        private Provider<UserReferralService> userStore;

        // The cached BookingFlow, built from the ModelCache, TicketsService and UserRepository
        // providers. The payment activities, CreateBookingActivity and SplashActivity share this
        // instance, so booking state set on one screen is visible on the next.
        private Provider<BookingFlow> flightsStore;

        // The cached PaymentsService, handed only to BookingPaymentActivity.
        private Provider<PaymentsService> paymentRepository;

        // The cached TicketsService, built from the ModelCache and UserRepository providers. It
        // goes to the booking search, itinerary, filter, passenger and payment screens, and the
        // BookingFlow factory also takes it, so all of them work on one instance.
        private Provider<TicketsService> searchStore;

        // The cached CoveragesService, handed only to DemoFlightActivity.
        private Provider<CoveragesService> ticketStore;

        // The cached PurchaseService, handed only to SubscriptionActivity.
        private Provider<PurchaseService> tripRepository;

        // The cached GeofenceService. It holds the same provider object that initialize passes to
        // the GeofenceManager factory, so the manager and this field resolve to one
        // GeofenceService.
        private Provider<GeofenceService> ticketCache;

        // The cached GeofenceManager. Both airport geofence registering services receive it, so
        // the periodic and the one-shot registration run through the same manager.
        private Provider<GeofenceManager> geofenceManager;

        // Neither argument is checked here, because Builder.build rejects a missing module or
        // component before calling this constructor.
        private AppComponentImpl(ServiceModule appModuleParam, AppComponent coreComponentParam) {
            // Stored before initialize runs. initialize works from its parameters, but every
            // inject method reads this field, so it must be set before the component escapes the
            // constructor.
            coreComponent = coreComponentParam;
            initialize(appModuleParam, coreComponentParam);
        }

        // Passes three values to the scan target: the shared BarcodeScanner, the tracker the core
        // component returns right now, and the shared AnalyticsContext. The same three
        // FileScanInjector calls open injectShareFileScanActivity and make up
        // injectBaseFileScanActivity, so keep the three in step when a scan dependency changes.
        private FileScanActivity injectFileScanActivity(FileScanActivity instance) {
            FileScanInjector.injectBarcodeDecoder(instance, fileScanFactory.get());
            FileScanInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            FileScanInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // The TripManager and AnalyticsContext are component-wide singletons. The tracker is
        // whatever coreComponent.analyticsTracker() returns at this call.
        private FindFlightActivity injectFindFlightActivity(FindFlightActivity instance) {
            FindFlightActivityInjector.injectTripManager(instance, tripStore.get());
            FindFlightActivityInjector.injectAnalyticsContext(instance, sessionProvider.get());
            FindFlightActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // On a fresh component, the first get on the repository here runs the UserRepository
        // factory, and the TripManager get that follows then reuses that instance.
        private FlightSummaryFragment injectFlightSummaryFragment(FlightSummaryFragment instance) {
            FlightSummaryFragmentInjector.injectUserRepository(instance, repository.get());
            FlightSummaryFragmentInjector.injectTripManager(instance, tripStore.get());
            FlightSummaryFragmentInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // The application object gets two trackers, both read from the core component, not from
        // any provider field. Injecting it therefore creates none of the DoubleCheck singletons.
        // If the first core method returns null, the NullPointerException is thrown before the
        // second tracker is requested.
        private FlightsApplication injectFlightsApplication(FlightsApplication instance) {
            FlightsApplicationInjector.injectFirebaseAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.firebaseAnalyticsTracker())
            );
            FlightsApplicationInjector.injectSegmentAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.segmentAnalyticsTracker())
            );
            return instance;
        }

        // Mixes three sources: the FlightsCache and TripManager singletons, two trackers read
        // straight from the core component, and the shared AnalyticsContext.
        private FlightsFragment injectFlightsFragment(FlightsFragment instance) {
            FlightsFragmentInjector.injectFlightsCache(instance, viewModelFactory.get());
            FlightsFragmentInjector.injectTripManager(instance, tripStore.get());
            FlightsFragmentInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            FlightsFragmentInjector.injectAnalyticsContext(instance, sessionProvider.get());
            FlightsFragmentInjector.injectSegmentAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.segmentAnalyticsTracker())
            );
            return instance;
        }

        // Takes only the UserRepository. If no earlier injection has asked for it, this get builds
        // it and every provider it depends on.
        private PushTokenRegistrar injectPushTokenRegistrar(PushTokenRegistrar instance) {
            PushTokenRegistrarInjector.injectUserRepository(instance, repository.get());
            return instance;
        }

        // Fills a BaseNotification.Dependencies, not an activity. The context comes straight from the
        // core component on every call, while the user repository comes from the app-level
        // provider.
        private BaseNotification.Dependencies injectBuilder(BaseNotification.Dependencies instance) {
            // A null context from the core component throws here, before the repository is ever
            // requested.
            DependenciesInjector.injectContext(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.context())
            );
            DependenciesInjector.injectUserRepository(instance, repository.get());
            return instance;
        }

        // The two BaseActivityInjector calls, tracker then app settings, come before the
        // activity's own injector. The same pair opens the MainActivity, RateUsActivity,
        // RepresentationOfferActivity, SplashActivity, SubscriptionActivity and
        // TripDetailsActivity methods.
        private LoadTripActivity injectLoadTripActivity(LoadTripActivity instance) {
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseActivityInjector.injectAppSettings(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.appSettings())
            );
            LoadTripActivityInjector.injectTripManager(instance, tripStore.get());
            return instance;
        }

        // Takes only the shared TicketsService, so a search started on another booking screen is
        // seen on this one through the same instance.
        private LocationSelectionActivity injectLocationSelectionActivity(LocationSelectionActivity instance) {
            LocationSelectionInjector.injectTicketsService(instance, searchStore.get());
            return instance;
        }

        // The largest activity injection here. It calls get on four DoubleCheck providers:
        // settings, analytics context, calendar sync and trip manager. On a fresh component each
        // of those runs its factory during this call, and later screens reuse the results. The
        // tracker, app settings and ApiClient are read from the core component each time.
        private MainActivity injectMainActivity(MainActivity instance) {
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseActivityInjector.injectAppSettings(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.appSettings())
            );
            MainActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            MainActivityInjector.injectApiClient(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.apiClient())
            );
            MainActivityInjector.injectAnalyticsContext(instance, sessionProvider.get());
            MainActivityInjector.injectCalendarSyncManager(instance, calendarScheduler.get());
            MainActivityInjector.injectTripManager(instance, tripStore.get());
            return instance;
        }

        // The FlightsSettings, CalendarSyncManager and UserRepository are the shared singletons,
        // and the tracker comes from the core component. Unlike the BaseActivityInjector group,
        // this method takes no app settings.
        private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
            OnboardingInjector.injectFlightsSettings(instance, settingsStore.get());
            OnboardingInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            OnboardingInjector.injectCalendarSyncManager(instance, calendarScheduler.get());
            OnboardingInjector.injectUserRepository(instance, repository.get());
            return instance;
        }

        // Sets only the shared BookingFlow. injectPaymentWebAuthorizationActivity and
        // injectBookingPaymentActivity repeat this same BasePaymentActivityInjector call as their
        // first step.
        private BasePaymentActivity injectBasePaymentActivity(BasePaymentActivity instance) {
            BasePaymentActivityInjector.injectBookingFlow(instance, flightsStore.get());
            return instance;
        }

        // Runs the shared payment-base call first, then adds the tracker read from the core
        // component.
        private PaymentWebAuthorizationActivity injectPaymentWebAuthorizationActivity(
                PaymentWebAuthorizationActivity instance) {
            BasePaymentActivityInjector.injectBookingFlow(instance, flightsStore.get());
            PaymentWebAuthorizationActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Gets the same GeofenceManager as injectRegisterAirportGeofencesService, so the periodic
        // and the one-shot service register through one manager.
        private PeriodicRegisterAirportGeofencesService injectPeriodicRegisterAirportGeofencesService(
                PeriodicRegisterAirportGeofencesService instance) {
            PeriodicGeofenceInjector.injectGeofenceManager(instance, geofenceManager.get());
            return instance;
        }

        // Six values: the AuthFlowController, FlightsSettings, TermsLinksBrowser, UserRepository
        // and UserReferralService singletons, plus the tracker from the core component. Building
        // the AuthFlowController first pulls in the TermsLinksBrowser and FlightsCache singletons
        // the later calls reuse.
        private ProfileNavigationFragment injectProfileNavigationFragment(ProfileNavigationFragment instance) {
            ProfileNavigationFragmentInjector.injectAuthFlowController(instance, bookingRepository.get());
            ProfileNavigationFragmentInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            ProfileNavigationFragmentInjector.injectFlightsSettings(instance, settingsStore.get());
            ProfileNavigationFragmentInjector.injectTermsLinksBrowser(instance, profileStore.get());
            ProfileNavigationFragmentInjector.injectUserRepository(instance, repository.get());
            ProfileNavigationFragmentInjector.injectUserReferralService(instance, userStore.get());
            return instance;
        }

        // Touches no provider field, so injecting this activity forces none of the singletons to
        // be created.
        private QrCodeActivity injectQrCodeActivity(QrCodeActivity instance) {
            QrCodeActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Runs the base pair, then hands over the shared UserRepository.
        private RateUsActivity injectRateUsActivity(RateUsActivity instance) {
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseActivityInjector.injectAppSettings(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.appSettings())
            );
            RateUsActivityInjector.injectUserRepository(instance, repository.get());
            return instance;
        }

        // The referral service and the repository are both singletons, so this fragment and
        // SplashActivity see the same referral state.
        private ReferralFragment injectReferralFragment(ReferralFragment instance) {
            ReferralFragmentInjector.injectUserReferralService(instance, userStore.get());
            ReferralFragmentInjector.injectUserRepository(instance, repository.get());
            ReferralFragmentInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Shares its GeofenceManager with the periodic registration service.
        private RegisterAirportGeofencesService injectRegisterAirportGeofencesService(
                RegisterAirportGeofencesService instance) {
            RegisterGeofenceInjector.injectGeofenceManager(instance, geofenceManager.get());
            return instance;
        }

        // Runs the base pair, then the TermsLinksBrowser, UserRepository and TripManager
        // singletons.
        private RepresentationOfferActivity injectRepresentationOfferActivity(RepresentationOfferActivity instance) {
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseActivityInjector.injectAppSettings(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.appSettings())
            );
            RepresentationOfferActivityInjector.injectTermsLinksBrowser(instance, profileStore.get());
            RepresentationOfferActivityInjector.injectUserRepository(instance, repository.get());
            RepresentationOfferActivityInjector.injectTripManager(instance, tripStore.get());
            return instance;
        }

        // The TicketsService here is the one BookingFlow was built with, so search results set
        // through this fragment are visible to the booking flow.
        private SearchTicketsFragment injectSearchTicketsFragment(SearchTicketsFragment instance) {
            SearchTicketsFragmentInjector.injectTicketsService(instance, searchStore.get());
            SearchTicketsFragmentInjector.injectUserRepository(instance, repository.get());
            SearchTicketsFragmentInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Needs only the tracker from the core component.
        private SelectPassengersAndClassFragment injectSelectPassengersAndClassFragment(
                SelectPassengersAndClassFragment instance) {
            SelectPassengersAndClassFragmentInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Takes the shared TicketsService and a fresh tracker read.
        private SelectTicketItineraryActivity injectSelectTicketItineraryActivity(
                SelectTicketItineraryActivity instance) {
            SelectTicketItineraryInjector.injectTicketsService(instance, searchStore.get());
            SelectTicketItineraryInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Runs the three FileScanInjector calls also used for FileScanActivity, then adds the
        // TripManager and UserRepository singletons through the share-specific injector.
        private ShareFileScanActivity injectShareFileScanActivity(ShareFileScanActivity instance) {
            FileScanInjector.injectBarcodeDecoder(instance, fileScanFactory.get());
            FileScanInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            FileScanInjector.injectAnalyticsContext(instance, sessionProvider.get());
            ShareFileScanActivityInjector.injectTripManager(instance, tripStore.get());
            ShareFileScanActivityInjector.injectUserRepository(instance, repository.get());
            return instance;
        }

        // After the base pair it takes four singletons: UserRepository, UserReferralService,
        // BookingFlow and FlightsSettings. As an early screen it may be the first caller of get on
        // several of them, so their creation cost lands here.
        private SplashActivity injectSplashActivity(SplashActivity instance) {
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseActivityInjector.injectAppSettings(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.appSettings())
            );
            SplashActivityInjector.injectUserRepository(instance, repository.get());
            SplashActivityInjector.injectUserReferralService(instance, userStore.get());
            SplashActivityInjector.injectBookingFlow(instance, flightsStore.get());
            SplashActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            return instance;
        }

        // The Gson passed at the end comes straight from coreComponent.gson(), not through the
        // gson provider field. The AuthFlowController and PurchaseService are the shared
        // singletons.
        private SubscriptionActivity injectSubscriptionActivity(SubscriptionActivity instance) {
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseActivityInjector.injectAppSettings(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.appSettings())
            );
            SubscriptionActivityInjector.injectAuthFlowController(
                    instance,
                    bookingRepository.get()
            );
            SubscriptionActivityInjector.injectPurchaseService(
                    instance,
                    tripRepository.get()
            );
            SubscriptionActivityInjector.injectUserRepository(instance, repository.get());
            SubscriptionActivityInjector.injectGson(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.gson())
            );
            return instance;
        }

        // Like the other analytics event methods, this passes only the shared AnalyticsContext, so
        // events created at different times report the same context object.
        private TripUpdatedEvent injectTripUpdatedEvent(TripUpdatedEvent instance) {
            TripUpdatedEventInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // The TripManager, UserRepository, AnalyticsContext and TermsLinksBrowser are singletons,
        // and the tracker is read from the core component.
        private TermsAndConditionsActivity injectTermsAndConditionsActivity(TermsAndConditionsActivity instance) {
            TermsAndConditionsActivityInjector.injectTripManager(instance, tripStore.get());
            TermsAndConditionsActivityInjector.injectUserRepository(
                    instance,
                    repository.get()
            );
            TermsAndConditionsActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            TermsAndConditionsActivityInjector.injectAnalyticsContext(instance, sessionProvider.get());
            TermsAndConditionsActivityInjector.injectTermsLinksBrowser(
                    instance,
                    profileStore.get()
            );
            return instance;
        }

        // Takes only the shared TicketsService, so filters applied here act on the same instance
        // the results screen reads.
        private TicketFaresFilterActivity injectTicketFaresFilterActivity(TicketFaresFilterActivity instance) {
            TicketFaresFilterActivityInjector.injectTicketsService(
                    instance,
                    searchStore.get()
            );
            return instance;
        }

        // Same TicketsService as the filter screen, plus a tracker from the core component.
        private TicketSearchResultsActivity injectTicketSearchResultsActivity(TicketSearchResultsActivity instance) {
            TicketSearchResultsActivityInjector.injectTicketsService(
                    instance,
                    searchStore.get()
            );
            TicketSearchResultsActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Tracker only, no provider field touched.
        private TicketsUnavailableActivity injectTicketsUnavailableActivity(TicketsUnavailableActivity instance) {
            TicketsUnavailableActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Creates every provider field, but calls get on none of them, so no service is built
        // here. Each one is built on its first get during an inject call. Order matters: each
        // factory receives the provider objects held at that moment. Moving a line above a
        // provider it takes would pass a null field. For example, the repository line needs the
        // four providers assigned before it.
        private void initialize(
                final ServiceModule appModuleParam, final AppComponent coreComponentParam) {
            // Depends only on the ServiceModule, so its position in this sequence is free.
            this.fileScanFactory = DoubleCheck.provider(FileScanFactoryModule.create(appModuleParam));
            // The local and the field refer to one ContextProvider, and later factories get it
            // through either name.
            Provider<Context> contextProvider = new ContextProvider(coreComponentParam);
            this.context = contextProvider;
            // Needs the context provider, so it has to stay after the line that creates it.
            this.sessionProvider = DoubleCheck.provider(AnalyticsContextModule.create(appModuleParam, contextProvider));
            // Must exist before the UserRepository factory below takes it.
            this.authStore = new AuthStoreProvider(coreComponentParam);
            Provider<SharedPreferences> sharedPreferencesProvider = new PreferencesProvider(coreComponentParam);
            this.sharedPreferences = sharedPreferencesProvider;
            Provider<Gson> gsonProvider = new GsonProvider(coreComponentParam);
            this.gson = gsonProvider;
            // Built from the SharedPreferences and Gson locals created just above.
            this.settingsStore = DoubleCheck.provider(AppSettingsModule.create(appModuleParam, sharedPreferencesProvider, gsonProvider));
            this.apiClient = new ApiClientProvider(coreComponentParam);
            // The ModelCache needs the Context and Gson providers, and most service factories
            // below need the ModelCache in turn.
            Provider<ModelCache> modelCacheProvider = DoubleCheck.provider(ModelCacheModule.create(appModuleParam, contextProvider, gsonProvider));
            this.tokenStore = modelCacheProvider;
            // Takes the PushTokenManager, FlightsSettings, ApiClient and ModelCache providers, all
            // assigned above. Most providers created after this line take the repository.
            this.repository = DoubleCheck.provider(UserRepositoryModule.create(
                    appModuleParam, this.authStore, this.settingsStore, this.apiClient, modelCacheProvider));
            // The FlightsCache needs the repository, so it follows it. The TripManager and
            // AuthFlowController factories then need the FlightsCache.
            Provider<FlightsCache> flightsCacheProvider = DoubleCheck.provider(FlightsCacheModule.create(
                    appModuleParam, this.repository, this.apiClient, this.tokenStore));
            this.viewModelFactory = flightsCacheProvider;
            // The deepest chain here: it needs the repository and the FlightsCache, which
            // themselves need the earlier providers, plus the context, ApiClient and ModelCache.
            this.tripStore = DoubleCheck.provider(TripManagerModule.create(appModuleParam, this.repository, flightsCacheProvider, this.context, this.apiClient, this.tokenStore));
            // The NotificationSender wrapper has to exist before the NotificationService factory
            // on the next line.
            this.appConfig = new ConfigProvider(coreComponentParam);
            this.analyticsStore = DoubleCheck.provider(NotificationServiceModule.create(appModuleParam, this.appConfig));
            // Assigned before the CalendarSyncManager factory, which is its only consumer here.
            this.locationStore = DoubleCheck.provider(CalendarServiceModule.create(
                    appModuleParam, this.repository, this.apiClient, this.tokenStore));
            // The tracker wrapper feeds both the CalendarSyncManager and AuthFlowController
            // factories, so it precedes both.
            this.cacheDir = new DataSourceProvider(coreComponentParam);
            // Combines the context, CalendarService, AnalyticsContext and tracker providers. This
            // is the only factory here that takes the AnalyticsContext.
            this.calendarScheduler = DoubleCheck.provider(CalendarSyncManagerModule.create(
                    appModuleParam, this.context, this.locationStore, this.sessionProvider, this.cacheDir));
            this.userStore = DoubleCheck.provider(UserReferralServiceModule.create(
                    appModuleParam, this.repository, this.apiClient, this.tokenStore));
            // The TicketsService comes before BookingFlow because the BookingFlow factory takes it
            // through the local.
            Provider<TicketsService> ticketsServiceProvider = DoubleCheck.provider(TicketsServiceModule.create(
                    appModuleParam, this.tokenStore, this.repository));
            this.searchStore = ticketsServiceProvider;
            this.flightsStore = DoubleCheck.provider(BookingFlowModule.create(appModuleParam, this.tokenStore, ticketsServiceProvider, this.repository));
            // The GeofenceService is created first so the GeofenceManager factory can receive the
            // same provider object.
            Provider<GeofenceService> geofenceServiceProvider = DoubleCheck.provider(GeofenceServiceModule.create(
                    appModuleParam, this.repository, this.apiClient, this.tokenStore));
            this.ticketCache = geofenceServiceProvider;
            this.geofenceManager = DoubleCheck.provider(GeofenceManagerModule.create(
                    appModuleParam, this.context, this.repository, geofenceServiceProvider));
            // Must come before the AuthFlowController factory, which takes it.
            this.profileStore = DoubleCheck.provider(TermsLinksBrowserModule.create(
                    appModuleParam, this.apiClient, this.tokenStore));
            this.ticketStore = DoubleCheck.provider(CoveragesServiceModule.create(
                    appModuleParam, this.repository, this.apiClient, this.tokenStore));
            // The last dependent factory. It needs the repository, TermsLinksBrowser, FlightsCache
            // and tracker providers, all assigned above.
            this.bookingRepository = DoubleCheck.provider(AuthFlowControllerModule.create(
                    appModuleParam, this.repository, this.profileStore,
                    this.viewModelFactory, this.cacheDir));
            // This and the next factory take only the repository, ApiClient and ModelCache, so
            // they could move anywhere after those three.
            this.tripRepository = DoubleCheck.provider(PurchaseServiceModule.create(
                    appModuleParam, this.repository, this.apiClient, this.tokenStore));
            this.paymentRepository = DoubleCheck.provider(PaymentsServiceModule.create(
                    appModuleParam, this.repository, this.apiClient, this.tokenStore));
        }

        // The TripManager, AnalyticsContext and CalendarSyncManager are singletons, and the
        // tracker is read from the core component.
        private TripActionBottomSheetFragment injectTripActionBottomSheetFragment(
                TripActionBottomSheetFragment instance) {
            TripActionBottomSheetFragmentInjector.injectTripManager(instance, tripStore.get());
            TripActionBottomSheetFragmentInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            TripActionBottomSheetFragmentInjector.injectAnalyticsContext(instance, sessionProvider.get());
            TripActionBottomSheetFragmentInjector.injectCalendarSyncManager(instance,
                    calendarScheduler.get()
            );
            return instance;
        }

        // Passes only the shared AnalyticsContext.
        private AddButtonActionEvent injectAddButtonActionEvent(AddButtonActionEvent instance) {
            AddButtonActionEventInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // Passes only the shared AnalyticsContext.
        private TermsAcceptedEvent injectTermsAcceptedEvent(TermsAcceptedEvent instance) {
            TermsAcceptedEventInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // Passes only the shared AnalyticsContext.
        private AddButtonClickEvent injectAddButtonClickEvent(AddButtonClickEvent instance) {
            AddButtonClickEventInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // Nine values after the base pair. The ApiClient comes directly from the core component,
        // while the NotificationService is the singleton built from the NotificationSender
        // wrapper.
        private TripDetailsActivity injectTripDetailsActivity(TripDetailsActivity instance) {
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseActivityInjector.injectAppSettings(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.appSettings())
            );
            TripDetailsActivityInjector.injectTripManager(instance, tripStore.get());
            TripDetailsActivityInjector.injectUserRepository(instance, repository.get());
            TripDetailsActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            TripDetailsActivityInjector.injectApiClient(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.apiClient())
            );
            TripDetailsActivityInjector.injectNotificationService(
                    instance,
                    analyticsStore.get()
            );
            TripDetailsActivityInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // The NotificationSender is read from the core component directly, and the FlightsSettings
        // and UserRepository are shared singletons. A receiver that runs before any screen may
        // trigger creation of the UserRepository chain here.
        private AirportProximityReceiver injectAirportProximityReceiver(AirportProximityReceiver instance) {
            AirportProximityInjector.injectNotificationSender(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.notificationSender())
            );
            AirportProximityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            AirportProximityInjector.injectFlightsSettings(instance, settingsStore.get());
            AirportProximityInjector.injectUserRepository(instance, repository.get());
            return instance;
        }

        // Passes only the shared AnalyticsContext.
        private TripCreatedEvent injectTripCreatedEvent(TripCreatedEvent instance) {
            TripCreatedEventInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // The same three calls as injectFileScanActivity, without the share-specific additions.
        private BaseFileScanActivity injectBaseFileScanActivity(BaseFileScanActivity instance) {
            FileScanInjector.injectBarcodeDecoder(instance, fileScanFactory.get());
            FileScanInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            FileScanInjector.injectAnalyticsContext(instance, sessionProvider.get());
            return instance;
        }

        // Six values, including the NotificationService singleton, also handed to
        // TripDetailsActivity.
        private UnsetTripListActivity injectUnsetTripListActivity(UnsetTripListActivity instance) {
            UnsetTripListActivityInjector.injectTripManager(instance, tripStore.get());
            UnsetTripListActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            UnsetTripListActivityInjector.injectAnalyticsContext(instance, sessionProvider.get());
            UnsetTripListActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            UnsetTripListActivityInjector.injectUserRepository(instance, repository.get());
            UnsetTripListActivityInjector.injectNotificationService(
                    instance,
                    analyticsStore.get()
            );
            return instance;
        }

        // Tracker only.
        private BookingPassengerDetailsActivity injectBookingPassengerDetailsActivity(BookingPassengerDetailsActivity instance) {
            BookingPassengerDetailsActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Takes the shared FlightsSettings and UserRepository.
        private WhatsNewActivity injectWhatsNewActivity(WhatsNewActivity instance) {
            WhatsNewActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            WhatsNewActivityInjector.injectUserRepository(instance, repository.get());
            return instance;
        }

        // Takes the TicketsService, UserRepository and FlightsSettings singletons, plus a tracker
        // read.
        private BookingPassengersInfoActivity injectBookingPassengersInfoActivity(BookingPassengersInfoActivity instance) {
            BookingPassengersInfoActivityInjector.injectTicketsService(instance, searchStore.get());
            BookingPassengersInfoActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BookingPassengersInfoActivityInjector.injectUserRepository(instance, repository.get());
            BookingPassengersInfoActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            return instance;
        }

        // The payment-base call first, then the PaymentsService and TicketsService. The
        // TicketsService is the same instance the BookingFlow factory received, so both see one
        // booking search.
        private BookingPaymentActivity injectBookingPaymentActivity(BookingPaymentActivity instance) {
            BasePaymentActivityInjector.injectBookingFlow(instance, flightsStore.get());
            BookingPaymentActivityInjector.injectPaymentsService(instance, paymentRepository.get());
            BookingPaymentActivityInjector.injectTicketsService(instance, searchStore.get());
            BookingPaymentActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // Only the CalendarSyncManager. If the worker runs before any screen has been injected,
        // this get builds the sync manager and the CalendarService, AnalyticsContext and context
        // it depends on.
        private CalendarWorker injectCalendarWorker(CalendarWorker instance) {
            CalendarWorkerInjector.injectCalendarSyncManager(instance, calendarScheduler.get());
            return instance;
        }

        // Uses CameraScanInjector, not FileScanInjector, with the same three values in a different
        // order: the analytics context before the tracker.
        private CameraScanActivity injectCameraScanActivity(CameraScanActivity instance) {
            CameraScanInjector.injectBarcodeDecoder(instance, fileScanFactory.get());
            CameraScanInjector.injectAnalyticsContext(instance, sessionProvider.get());
            CameraScanInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // The shared TermsLinksBrowser and a tracker read.
        private CommunityAgreementActivity injectCommunityAgreementActivity(CommunityAgreementActivity instance) {
            CommunityAgreementActivityInjector.injectTermsLinksBrowser(instance, profileStore.get());
            CommunityAgreementActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // The shared TripManager and a tracker read.
        private CompensationServiceInfoActivity injectCompensationServiceInfoActivity(CompensationServiceInfoActivity instance) {
            CompensationServiceInfoInjector.injectTripManager(
                    instance,
                    tripStore.get()
            );
            CompensationServiceInfoInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // A view, not an activity. It takes only the tracker, so injecting it creates no
        // singletons.
        private CompensationSliderView injectCompensationSliderView(CompensationSliderView instance) {
            CompensationSliderInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // The TicketsService and BookingFlow singletons here are the same objects the booking
        // search and payment screens receive.
        private CreateBookingActivity injectCreateBookingActivity(CreateBookingActivity instance) {
            CreateBookingActivityInjector.injectTicketsService(instance, searchStore.get());
            CreateBookingActivityInjector.injectBookingFlow(instance, flightsStore.get());
            CreateBookingActivityInjector.injectUserRepository(instance, repository.get());
            CreateBookingActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // The only injection target of the CoveragesService singleton.
        private DemoFlightActivity injectDemoFlightActivity(DemoFlightActivity instance) {
            DemoFlightActivityInjector.injectCoveragesService(instance, ticketStore.get());
            DemoFlightActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // The same three BaseEditProfileActivityInjector calls as injectBaseEditProfileActivity
        // and injectEditProfileInformationActivity.
        private EditPaymentMethodActivity injectEditPaymentMethodActivity(EditPaymentMethodActivity instance) {
            BaseEditProfileActivityInjector.injectUserRepository(instance, repository.get());
            BaseEditProfileActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseEditProfileActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            return instance;
        }

        // The shared edit-profile trio, plus the CalendarSyncManager.
        private EditPreferencesActivity injectEditPreferencesActivity(EditPreferencesActivity instance) {
            BaseEditProfileActivityInjector.injectUserRepository(instance, repository.get());
            BaseEditProfileActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseEditProfileActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            EditPreferencesActivityInjector.injectCalendarSyncManager(
                    instance,
                    calendarScheduler.get()
            );
            return instance;
        }

        // Repository, tracker and settings, shared with the other edit-profile methods.
        private BaseEditProfileActivity injectBaseEditProfileActivity(BaseEditProfileActivity instance) {
            BaseEditProfileActivityInjector.injectUserRepository(instance, repository.get());
            BaseEditProfileActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseEditProfileActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            return instance;
        }

        // The same trio as the other edit-profile screens.
        private EditProfileInformationActivity injectEditProfileInformationActivity(EditProfileInformationActivity instance) {
            BaseEditProfileActivityInjector.injectUserRepository(instance, repository.get());
            BaseEditProfileActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            BaseEditProfileActivityInjector.injectFlightsSettings(instance, settingsStore.get());
            return instance;
        }

        // Only the context from the core component. A null context throws NullPointerException
        // here.
        private ErrorPresenter injectErrorPresenter(ErrorPresenter instance) {
            ErrorPresenterInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.context()));
            return instance;
        }

        // The context first, then the tracker, both from the core component, so no singleton is
        // created.
        private LbInjector injectLbInjector(LbInjector instance) {
            LbInjectorInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.context()));
            LbInjectorInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker())
            );
            return instance;
        }

        // The public AppInjector entry points start here. Each overload passes the instance to its
        // private method and drops the returned reference, since the caller already holds it. Java
        // picks the overload by the argument's static type, so an instance held in a variable of a
        // base type that has its own overload gets only that overload's values.
        @Override
        public void inject(TermsAndConditionsActivity termsAndConditionsActivity) {
            injectTermsAndConditionsActivity(termsAndConditionsActivity);
        }

        @Override
        public void inject(BaseEditProfileActivity baseEditProfileActivity) {
            injectBaseEditProfileActivity(baseEditProfileActivity);
        }

        @Override
        public void inject(SearchTicketsFragment searchTicketsFragment) {
            injectSearchTicketsFragment(searchTicketsFragment);
        }

        @Override
        public void inject(OnboardingActivity onboardingActivity) {
            injectOnboardingActivity(onboardingActivity);
        }

        // Injecting the application creates none of the DoubleCheck singletons.
        @Override
        public void inject(FlightsApplication flightsApplication) {
            injectFlightsApplication(flightsApplication);
        }

        @Override
        public void inject(LoadTripActivity loadTripActivity) {
            injectLoadTripActivity(loadTripActivity);
        }

        @Override
        public void inject(LbInjector lbInjector) {
            injectLbInjector(lbInjector);
        }

        @Override
        public void inject(PeriodicRegisterAirportGeofencesService periodicRegisterAirportGeofencesService) {
            injectPeriodicRegisterAirportGeofencesService(periodicRegisterAirportGeofencesService);
        }

        @Override
        public void inject(ReferralFragment referralFragment) {
            injectReferralFragment(referralFragment);
        }

        @Override
        public void inject(RegisterAirportGeofencesService registerAirportGeofencesService) {
            injectRegisterAirportGeofencesService(registerAirportGeofencesService);
        }

        @Override
        public void inject(QrCodeActivity qrCodeActivity) {
            injectQrCodeActivity(qrCodeActivity);
        }

        @Override
        public void inject(TicketsUnavailableActivity ticketsUnavailableActivity) {
            injectTicketsUnavailableActivity(ticketsUnavailableActivity);
        }

        @Override
        public void inject(CameraScanActivity cameraScanActivity) {
            injectCameraScanActivity(cameraScanActivity);
        }

        @Override
        public void inject(CalendarWorker calendarWorker) {
            injectCalendarWorker(calendarWorker);
        }

        @Override
        public void inject(TripCreatedEvent tripCreatedEvent) {
            injectTripCreatedEvent(tripCreatedEvent);
        }

        @Override
        public void inject(FlightSummaryFragment flightSummaryFragment) {
            injectFlightSummaryFragment(flightSummaryFragment);
        }

        @Override
        public void inject(BookingPassengersInfoActivity bookingPassengersInfoActivity) {
            injectBookingPassengersInfoActivity(bookingPassengersInfoActivity);
        }

        // Sets only the BookingFlow. Subtypes passed through their own overloads get more.
        @Override
        public void inject(BasePaymentActivity basePaymentActivity) {
            injectBasePaymentActivity(basePaymentActivity);
        }

        @Override
        public void inject(BookingPassengerDetailsActivity bookingPassengerDetailsActivity) {
            injectBookingPassengerDetailsActivity(bookingPassengerDetailsActivity);
        }

        @Override
        public void inject(BookingPaymentActivity bookingPaymentActivity) {
            injectBookingPaymentActivity(bookingPaymentActivity);
        }

        @Override
        public void inject(SubscriptionActivity subscriptionActivity) {
            injectSubscriptionActivity(subscriptionActivity);
        }

        @Override
        public void inject(TripDetailsActivity tripDetailsActivity) {
            injectTripDetailsActivity(tripDetailsActivity);
        }

        @Override
        public void inject(SelectTicketItineraryActivity selectTicketItineraryActivity) {
            injectSelectTicketItineraryActivity(selectTicketItineraryActivity);
        }

        // Fills a notification dependencies holder rather than a screen.
        @Override
        public void inject(BaseNotification.Dependencies builder) {
            injectBuilder(builder);
        }

        @Override
        public void inject(ShareFileScanActivity shareFileScanActivity) {
            injectShareFileScanActivity(shareFileScanActivity);
        }

        // An instance typed as BaseFileScanActivity lands here and gets only the three scan
        // values.
        @Override
        public void inject(BaseFileScanActivity baseFileScanActivity) {
            injectBaseFileScanActivity(baseFileScanActivity);
        }

        @Override
        public void inject(ErrorPresenter errorPresenter) {
            injectErrorPresenter(errorPresenter);
        }

        @Override
        public void inject(CompensationServiceInfoActivity compensationServiceInfoActivity) {
            injectCompensationServiceInfoActivity(compensationServiceInfoActivity);
        }

        @Override
        public void inject(CompensationSliderView compensationSliderView) {
            injectCompensationSliderView(compensationSliderView);
        }

        @Override
        public void inject(FindFlightActivity findFlightActivity) {
            injectFindFlightActivity(findFlightActivity);
        }

        @Override
        public void inject(EditProfileInformationActivity editProfileInformationActivity) {
            injectEditProfileInformationActivity(editProfileInformationActivity);
        }

        @Override
        public void inject(AddButtonActionEvent addButtonActionEvent) {
            injectAddButtonActionEvent(addButtonActionEvent);
        }

        @Override
        public void inject(PushTokenRegistrar pushTokenRegistrar) {
            injectPushTokenRegistrar(pushTokenRegistrar);
        }

        @Override
        public void inject(TermsAcceptedEvent termsAcceptedEvent) {
            injectTermsAcceptedEvent(termsAcceptedEvent);
        }

        @Override
        public void inject(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        @Override
        public void inject(FileScanActivity fileScanActivity) {
            injectFileScanActivity(fileScanActivity);
        }

        @Override
        public void inject(DemoFlightActivity demoFlightActivity) {
            injectDemoFlightActivity(demoFlightActivity);
        }

        @Override
        public void inject(TripActionBottomSheetFragment tripActionBottomSheetFragment) {
            injectTripActionBottomSheetFragment(tripActionBottomSheetFragment);
        }

        @Override
        public void inject(LocationSelectionActivity locationSelectionActivity) {
            injectLocationSelectionActivity(locationSelectionActivity);
        }

        @Override
        public void inject(CreateBookingActivity createBookingActivity) {
            injectCreateBookingActivity(createBookingActivity);
        }

        @Override
        public void inject(UnsetTripListActivity unsetTripListActivity) {
            injectUnsetTripListActivity(unsetTripListActivity);
        }

        @Override
        public void inject(RepresentationOfferActivity representationOfferActivity) {
            injectRepresentationOfferActivity(representationOfferActivity);
        }

        @Override
        public void inject(EditPreferencesActivity editPreferencesActivity) {
            injectEditPreferencesActivity(editPreferencesActivity);
        }

        @Override
        public void inject(PaymentWebAuthorizationActivity paymentWebAuthorizationActivity) {
            injectPaymentWebAuthorizationActivity(paymentWebAuthorizationActivity);
        }

        @Override
        public void inject(TripUpdatedEvent tripUpdatedEvent) {
            injectTripUpdatedEvent(tripUpdatedEvent);
        }

        @Override
        public void inject(WhatsNewActivity whatsNewActivity) {
            injectWhatsNewActivity(whatsNewActivity);
        }

        @Override
        public void inject(ProfileNavigationFragment profileNavigationFragment) {
            injectProfileNavigationFragment(profileNavigationFragment);
        }

        @Override
        public void inject(SelectPassengersAndClassFragment selectPassengersAndClassFragment) {
            injectSelectPassengersAndClassFragment(selectPassengersAndClassFragment);
        }

        @Override
        public void inject(AddButtonClickEvent addButtonClickEvent) {
            injectAddButtonClickEvent(addButtonClickEvent);
        }

        @Override
        public void inject(CommunityAgreementActivity communityAgreementActivity) {
            injectCommunityAgreementActivity(communityAgreementActivity);
        }

        @Override
        public void inject(EditPaymentMethodActivity editPaymentMethodActivity) {
            injectEditPaymentMethodActivity(editPaymentMethodActivity);
        }

        @Override
        public void inject(TicketFaresFilterActivity ticketFaresFilterActivity) {
            injectTicketFaresFilterActivity(ticketFaresFilterActivity);
        }

        @Override
        public void inject(AirportProximityReceiver airportProximityReceiver) {
            injectAirportProximityReceiver(airportProximityReceiver);
        }

        @Override
        public void inject(RateUsActivity rateUsActivity) {
            injectRateUsActivity(rateUsActivity);
        }

        @Override
        public void inject(SplashActivity splashActivity) {
            injectSplashActivity(splashActivity);
        }

        @Override
        public void inject(TicketSearchResultsActivity ticketSearchResultsActivity) {
            injectTicketSearchResultsActivity(ticketSearchResultsActivity);
        }

        @Override
        public void inject(FlightsFragment flightsFragment) {
            injectFlightsFragment(flightsFragment);
        }

        // Adapts coreComponent.analyticsTracker() to Provider without caching, so each get repeats
        // the call and the null check. A null result surfaces as NullPointerException when a
        // factory that took this provider first asks, not at build time.
        private static final class DataSourceProvider implements Provider<AnalyticsTracker> {
            private final AppComponent coreComponent;

            DataSourceProvider(AppComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public AnalyticsTracker get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.analyticsTracker());
            }
        }

        // Wraps coreComponent.notificationSender(). Each get asks the core component again.
        private static final class ConfigProvider implements Provider<NotificationSender> {
            private final AppComponent coreComponent;

            ConfigProvider(AppComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public NotificationSender get() {
                // Throws NullPointerException on a null sender, which reaches whoever called get
                // on the NotificationService provider.
                return Preconditions.checkNotNullFromComponent(coreComponent.notificationSender());
            }
        }

        // Wraps coreComponent.apiClient() with a null check on each get and no caching.
        private static final class ApiClientProvider implements Provider<ApiClient> {
            private final AppComponent coreComponent;

            ApiClientProvider(AppComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public ApiClient get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.apiClient());
            }
        }

        // Wraps coreComponent.gson(). Each get asks the core component again.
        private static final class GsonProvider implements Provider<Gson> {
            private final AppComponent coreComponent;

            GsonProvider(AppComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public Gson get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.gson());
            }
        }

        // Wraps coreComponent.sharedPreferences(). Each get asks the core component again.
        private static final class PreferencesProvider implements Provider<SharedPreferences> {
            private final AppComponent coreComponent;

            PreferencesProvider(AppComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public SharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.sharedPreferences());
            }
        }

        // Wraps coreComponent.pushTokenManager(). Each get asks the core component again.
        private static final class AuthStoreProvider implements Provider<PushTokenManager> {
            private final AppComponent coreComponent;

            AuthStoreProvider(AppComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public PushTokenManager get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.pushTokenManager());
            }
        }

        // Wraps coreComponent.context(). Each get asks the core component again.
        private static final class ContextProvider implements Provider<Context> {
            private final AppComponent coreComponent;

            ContextProvider(AppComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.context());
            }
        }
    }

    /**
     * Collects the two required inputs. The setters can be called in any order, and build checks
     * that both were set.
     */
    public static final class Builder {
        /**
         * Stays null until appModule is called, and build rejects it while null.
         */
        private ServiceModule appModule;

        /**
         * Stays null until coreComponent is called, and build rejects it while null.
         */
        private AppComponent coreComponent;

        /**
         * Private, so builder() is the only way to create one.
         */
        private Builder() {
        }

        /**
         * The argument goes through Preconditions.checkNotNull before it is stored, so a null module
         * never reaches the field through this setter.
         */
        public Builder appModule(ServiceModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            // Returning this lets calls chain, for example
            // builder().appModule(m).coreComponent(c).build().
            return this;
        }

        /**
         * Throws IllegalStateException if either input was never set. The module is checked first,
         * so when both are missing the message names ServiceModule. Each call creates a new
         * AppComponentImpl with its own singletons, even when called twice on the same Builder.
         */
        public AppInjector build() {
            Preconditions.checkBuilderRequirement(appModule, ServiceModule.class);
            Preconditions.checkBuilderRequirement(coreComponent, AppComponent.class);
            // The Builder keeps its fields after this, so the same inputs can back another,
            // independent component.
            return new AppComponentImpl(appModule, coreComponent);
        }

        /**
         * Same rule as appModule: the value passes through Preconditions.checkNotNull, and a later call
         * overwrites the earlier one.
         */
        public Builder coreComponent(AppComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }
    }
}
