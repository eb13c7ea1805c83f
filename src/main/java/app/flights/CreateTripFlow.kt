/*
 * Creates a trip for a user by building a CreateTripModel, turning it into a lifecycle-bound
 * request, and layering caching, error handling, progress and a dialog subscription around it. The
 * layers are built from the inside out. The cacheable request reduces the TripUpdateResult to its
 * Trip and stores it under a key formatted from the trip id. The error handler attaches
 * CreateTripCallback, which refreshes trips once the result arrives.
 */
package app.flights

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.net.bindActiveLifecycle
import io.norvotec.insurance.model.DayMonthYear
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.CreateTripModel
import io.norvotec.insurance.net.model.TripUpdateResult
import net.gardanex.ApiError

/**
 * A flow used to create a trip.
 */
internal class CreateTripFlow(
    private val days: List<String>?,
    private val startDate: DayMonthYear?,
    private val name: String?,
    private val tripManager: TripManager,
    private val onCreated: (TripUpdateResult) -> Unit,
    private val onError: (e: ApiError) -> Boolean,
    private val owner: LifecycleOwner,
    private val fragmentManager: FragmentManager
) : (UserId) -> Unit {
    /**
     * Creates the trip for a given user.
     */
    fun createTripForUser(it: UserId) {
        // Any of days, startDate and name may be null; they go into the model unchanged.
        val model = CreateTripModel(days, startDate, name)

        // onCreated and onError are handed to the manager with the request, and the resulting
        // request is bound to the owner through bindActiveLifecycle.
        val request = tripManager
            .createTripRequest(
                request = CreateTripRequest(it, model),
                onCreated = onCreated,
                onError = onError
            )
            .bindActiveLifecycle(owner)

        // Each call's result becomes the argument of the next outer call, so this nesting decides
        // what each wrapper receives. The same owner goes to the wrap and progress layers, and
        // 1000 ms is passed as the expected duration.
        tripManager.subscribeWithDialog(
            tripManager.showProgress(
                tripManager.wrapRequest(
                    tripManager.withErrorHandler(
                        wrapped = tripManager.newTransformedCacheableRequest(
                            request = request,
                            inputType = CreateTripResultType(),
                            outputType = CreateTripType(),
                            keyGenerator = CreateTripMessageFormatter(TripUpdateResult::class.java, tripManager),
                            transform = CreateTripResultExtractor(TripUpdateResult::class.java)
                        ),
                        callback = CreateTripCallback(tripManager)
                    ),
                    owner = owner,
                    expectedDurationMs = 1000L
                ),
                owner = owner,
                fragmentManager = fragmentManager
            )
        )
    }

    override fun invoke(it: UserId) = createTripForUser(it)
}
