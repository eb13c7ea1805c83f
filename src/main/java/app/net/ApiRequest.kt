package app.net

import net.gardanex.ApiError
import retrofit2.Call

/**
 * Unit of a request that will be executed by the [ApiCall] class.
 *
 * @see [ApiCall]
 */
open class ApiRequest<T> @SuppressWarnings("unchecked") internal constructor(
    internal val call: Call<T>,
    onSuccess: ((ApiResponse<T>) -> Unit)?,
    onError: ((ApiError) -> Boolean)?,
    internal var validator: ((ApiResponse<T>) -> ValidationResult)? = null
) {

    /**
     * An onSuccess that is already a TransformChain is reused rather than wrapped again, so copies
     * share it.
     */
    @Suppress("UNCHECKED_CAST")
    internal val successCallback: TransformChain<T> = if (onSuccess is TransformChain<*>) onSuccess as TransformChain<T> else TransformChain(onSuccess)

    /**
     * Likewise, an existing ErrorPipeline is shared instead of being wrapped.
     */
    internal val errorHandler: ErrorPipeline = if (onError is ErrorPipeline) onError else ErrorPipeline(onError)

    /**
     * Listeners that are notified about the lifecycle events of the request
     */
    internal var listeners: MutableCollection<LifecycleObserver2> = ArrayList()

    /**
     * Owner and delay in milliseconds after which a delayed load sends the request; null sends it
     * at once.
     */
    internal var startDelay: Pair<androidx.lifecycle.LifecycleOwner, Long>? = null
}
