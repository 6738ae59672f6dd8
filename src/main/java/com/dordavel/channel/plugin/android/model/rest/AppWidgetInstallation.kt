package com.dordavel.channel.plugin.android.model.rest

data class AppWidgetInstallation(val appWidgetId: String)
