/*
 * A chat profile's properties as an untyped list whose entries may be null.
 */
package com.dordavel.channel.plugin.android.open.model

data class UserChatProfileData(val properties: List<Any?>)
