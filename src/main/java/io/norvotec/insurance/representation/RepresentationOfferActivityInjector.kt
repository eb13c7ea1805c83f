/*
 * Each method copies one dependency into a field of a RepresentationOfferActivity, and the three
 * methods share no state, so they can be called in any order.
 */
package io.norvotec.insurance.representation

import app.flights.TermsLinksBrowser
import app.flights.TripManager
import app.flights.UserRepository

/**
 * Sets the fields of RepresentationOfferActivity that DaggerAppComponent fills, one static call per field.
 */
object RepresentationOfferActivityInjector {
    /**
     * Calling a method again overwrites the field, so the instance keeps whichever value was set
     * last.
     */
    @JvmStatic
    fun injectTermsLinksBrowser(instance: RepresentationOfferActivity, termsLinksBrowser: TermsLinksBrowser) {
        instance.termsLinksBrowser = termsLinksBrowser
    }

    @JvmStatic
    fun injectUserRepository(instance: RepresentationOfferActivity, userRepository: UserRepository) {
        instance.userRepository = userRepository
    }

    @JvmStatic
    fun injectTripManager(instance: RepresentationOfferActivity, tripManager: TripManager) {
        instance.tripManager = tripManager
    }
}
