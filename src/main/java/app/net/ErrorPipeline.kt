package app.net

import net.gardanex.ApiError

/**
 * Passes an error through the processors in order; if none consumes it, returns whether
 * the root or any handler handled it.
 */
class ErrorPipeline(
    root: ((ApiError) -> Boolean)?,
) : InterceptorPipeline<ApiError, Boolean>(root) {

    /**
     * Processors run in order, and each may replace the error or consume it by returning null.
     */
    override fun invoke(result: ApiError): Boolean {
        var x: ApiError? = result
        for (processor in getInterceptors()) {
            if (x != null)
                x = processor(x)
            else
                return true
        }
        // The root is tried before the handlers; any() stops at the first handler that returns
        // true.
        return x == null || (root?.invoke(x) == true || getProcessors().any { it.invoke(x) })
    }

    /**
     * Adds a processor in the form of [ErrorHandler]: it returns null for an error it handled,
     * which ends the pipeline, or the error to pass it on.
     */
    fun addProcessor(predicate: (ApiError) -> ApiError?) = addInterceptor(filter = predicate)
}
