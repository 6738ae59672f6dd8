/*
 * Maps the few HTTP codes the client tells apart; of(500) gives null, of(403) gives FORBIDDEN.
 */
package com.dordavel.channel.plugin.android.network

enum class HttpStatus(val code: Int) {
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    UNPROCESSABLE_ENTITY(422);

    companion object {
        @JvmStatic
        fun of(code: Int): HttpStatus? = values().find { it.code == code }
    }
}
