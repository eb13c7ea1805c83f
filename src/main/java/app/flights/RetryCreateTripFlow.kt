/*
 * Repeats trip creation for a user with the same request and cache pipeline as CreateTripFlow, but
 * without the progress or dialog layers. The request is bound with bindAliveLifecycle rather than
 * bindActiveLifecycle. The chain is handed to subscribeCompletable, so no FragmentManager is
 * needed.
 */
package app.flights

import androidx.lifecycle.LifecycleOwner
import app.net.bindAliveLifecycle
import io.norvotec.insurance.model.DayMonthYear
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.CreateTripModel
import io.norvotec.insurance.net.model.TripUpdateResult
import net.gardanex.ApiError

internal class RetryCreateTripFlow(
    private val days: List<String>?,
    private val startDate: DayMonthYear?,
    private val name: String?,
    private val tripManager: TripManager,
    private val onCreated: (TripUpdateResult) -> Unit,
    private val onError: (e: ApiError) -> Boolean,
    private val owner: LifecycleOwner
) : (UserId) -> Unit {
    fun retryCreateTrip(it: UserId) {
        // Null days, startDate or name pass into the model unchanged.
        val model = CreateTripModel(days, startDate, name)

        val request = tripManager
            .createTripRequest(
                request = RetryCreateTripRequest(it, model),
                onCreated = onCreated,
                onError = onError
            )
            .bindAliveLifecycle(owner)

        // The cacheable layer stores the result's Trip under a key built from its userTrip id. The
        // error handler attaches RetryCreateTripCallback, which refreshes trips.
        tripManager.subscribeCompletable(
            tripManager.withErrorHandler(
                wrapped = tripManager.newTransformedCacheableRequest(
                    request = request,
                    inputType = RetryCreateTripResultType(),
                    outputType = RetryCreateTripType(),
                    keyGenerator = RetryCreateTripMessageFormatter(TripUpdateResult::class.java, tripManager),
                    transform = RetryCreateTripResultExtractor(TripUpdateResult::class.java)
                ),
                callback = RetryCreateTripCallback(tripManager)
            )
        )
    }

    override fun invoke(it: UserId) = retryCreateTrip(it)
}
