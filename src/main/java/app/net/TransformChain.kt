package app.net

/**
 * Interceptor chain that passes a response through its interceptors, then hands the
 * result to the root callback and to the processors.
 *
 * @param T type of the api call result
 */
class TransformChain<T>(root: ((ApiResponse<T>) -> Unit)?) : InterceptorPipeline<ApiResponse<T>, Unit>(root) {
    override fun invoke(p1: ApiResponse<T>) {
        process(p1)
    }

    fun process(result: ApiResponse<T>) {
        var current: ApiResponse<T>? = result
        // Interceptors run in list order, and each one receives the previous one's output.
        for (interceptor in getInterceptors()) {
            // an interceptor returning null stops the chain
            if (current == null) return
            current = interceptor(current)
        }
        // Root and processors see the final response only if no interceptor returned null.
        current?.let { response ->
            root?.let { it(response) }
            getProcessors().forEach { it(response) }
        }
    }
}
