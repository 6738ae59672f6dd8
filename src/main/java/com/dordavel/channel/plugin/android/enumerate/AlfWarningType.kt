/*
 * Warning types; Auto is the one constant declared here.
 */
package com.dordavel.channel.plugin.android.enumerate

enum class AlfWarningType {
    Auto
}
