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
        for (processor in processors) {
            if (x != null)
                x = processor(x)
            else
                return false
        }
        // The root is tried before the handlers; any() stops at the first handler that returns
        // true.
        return x != null && (root?.invoke(x) == true || handlers.any { it.invoke(x) })
    }
}
