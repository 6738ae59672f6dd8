package com.dordavel.channel.plugin.android.model.rest

data class User(val id: String, val version: Long, val memberId: String?, val name: String?)
