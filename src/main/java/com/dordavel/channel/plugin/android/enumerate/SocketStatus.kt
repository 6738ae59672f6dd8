/*
 * Socket connection state, tracked only as disconnected or connected.
 */
package com.dordavel.channel.plugin.android.enumerate

enum class SocketStatus {
    DISCONNECTED,
    CONNECTED
}
