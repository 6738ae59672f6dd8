package com.dordavel.channel.plugin.android.activity.chat.type

/**
 * What a send carries.
 */
enum class ContentType { FILE }
