package com.dordavel.channel.plugin.android.model.rest

data class AppMessenger(val name: String?)
