/*
 * Link kinds; URL is the only constant declared.
 */
package com.dordavel.channel.plugin.android.enumerate

enum class LinkType {
    URL
}
