/*
 * Each method stores one reference in a field of the given SubscriptionActivity, which
 * MainActivity opens for an OFFER_PREMIUM notification. The four fields are distinct, so the call
 * order is free.
 */
package io.norvotec.insurance.premium

import app.flights.PurchaseService
import app.flights.UserRepository
import app.login.AuthFlowController
import com.google.gson.Gson

/**
 * Sets the fields of SubscriptionActivity that DaggerAppComponent fills, one static call per field.
 */
object SubscriptionActivityInjector {
    /**
     * The AuthFlowController is stored in auth.
     */
    @JvmStatic
    fun injectAuthFlowController(instance: SubscriptionActivity, auth: AuthFlowController) {
        instance.auth = auth
    }

    /**
     * The PurchaseService is stored under the name subscriptionService.
     */
    @JvmStatic
    fun injectPurchaseService(instance: SubscriptionActivity, subscriptionService: PurchaseService) {
        instance.subscriptionService = subscriptionService
    }

    @JvmStatic
    fun injectUserRepository(instance: SubscriptionActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectGson(instance: SubscriptionActivity, gson: Gson) {
        instance.gson = gson
    }
}
