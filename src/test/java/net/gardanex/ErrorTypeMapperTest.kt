/*
 * Checks that calling ErrorTypeMapper on a ResponseError returns that same instance, with its type
 * set from the lambda's result for the status code, unless the error already carried a type.
 */
package net.gardanex

import org.junit.Assert.assertSame
import org.junit.Test

class ErrorTypeMapperTest {

    private class NotFound : ApiError.ResponseError(404)
    private class Known : ApiError.ResponseError(400)

    private val mapper = ErrorTypeMapper { code, _ -> if (code == 404) NotFound() else null }

    @Test
    fun untypedResponseErrorGetsTheMappedTypeInPlace() {
        val error = ApiError.ResponseError(404)

        assertSame(error, mapper(error))
        assertSame(NotFound::class.java, error.type!!.javaClass)
    }

    @Test
    fun typeAlreadySetIsKept() {
        val known = Known()
        // Code 404 would map to NotFound, so the final assertion shows that a type given up front
        // is not replaced.
        val error = ApiError.ResponseError(404, type = known)

        mapper(error)

        assertSame(known, error.type)
    }
}
