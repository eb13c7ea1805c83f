/*
 * A ResponseError fixed to status 404 that keeps the given body.
 */
package net.gardanex

open class NotFoundError(body: ErrorBody?) : ApiError.ResponseError(404, body)
