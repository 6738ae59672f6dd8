package com.dordavel.channel.plugin.android.enumerate

/**
 * Where a send stands: waiting for the server's answer, or failed.
 */
enum class SendingState { WAITING, FAIL }
