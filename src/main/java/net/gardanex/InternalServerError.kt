/*
 * A ResponseError fixed to status 500, with no body or type.
 */
package net.gardanex

open class InternalServerError : ApiError.ResponseError(500)
