/*
 * Carries the response code. httpStatus is looked up on each read, so 503 gives a null status
 * while is5xxServerError is true.
 */
package com.dordavel.channel.plugin.android.network

/**
 * A messenger API call the server answered with an error status.
 */
class RetrofitException(val code: Int, cause: Throwable? = null) : RuntimeException("HTTP $code", cause) {
    val httpStatus: HttpStatus?
        get() = HttpStatus.of(code)

    fun is5xxServerError(): Boolean = code in 500..599
}
