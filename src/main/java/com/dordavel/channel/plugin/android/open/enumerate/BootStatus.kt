/*
 * The outcomes a boot can report, from success to an unclassified failure.
 */
package com.dordavel.channel.plugin.android.open.enumerate

enum class BootStatus {
    SUCCESS,
    NOT_INITIALIZED,
    ACCESS_DENIED,
    UNKNOWN_ERROR,
}
