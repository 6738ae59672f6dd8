package com.dordavel.channel.plugin.android.model.rest

data class Session(val id: String)
