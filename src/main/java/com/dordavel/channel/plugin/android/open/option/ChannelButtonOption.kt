/*
 * Button options; position stays null unless a caller gives one.
 */
package com.dordavel.channel.plugin.android.open.option

data class ChannelButtonOption(val position: String? = null)
