package io.channel.plugin.android.network

internal interface AppStoreApi
