package com.dordavel.channel.plugin.android.model.rest

data class User(val id: String, val version: Long)
