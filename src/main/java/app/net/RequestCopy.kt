/*
 * Copies a request's call, callbacks and validator, while listeners and delay start empty.
 */
package app.net

open class RequestCopy<T> internal constructor(request: ApiRequest<T>)
    : ApiRequest<T>(request.call, request.successCallback, request.errorHandler, request.validator)
