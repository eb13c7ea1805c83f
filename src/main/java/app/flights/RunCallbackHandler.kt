/*
 * Error handler that runs a callback for any ApiError and always returns true.
 */
package app.flights

import net.gardanex.ApiError

class RunCallbackHandler(private val callback: () -> Unit) : (ApiError) -> Boolean
{
    override fun invoke(it: ApiError): Boolean {
        callback()
        return true
    }
}
