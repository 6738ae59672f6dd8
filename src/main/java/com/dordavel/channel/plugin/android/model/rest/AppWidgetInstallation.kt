/*
 * App widget install record; only the ids are non-null.
 */
package com.dordavel.channel.plugin.android.model.rest

data class AppWidgetInstallation(
    val appWidgetId: String,
    val channelId: String,
    val name: String?,
    val description: String?,
    val iconUrl: String?,
    val colorVariant: String?,
)
