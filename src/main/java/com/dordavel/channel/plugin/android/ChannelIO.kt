package com.dordavel.channel.plugin.android

import android.app.Application
import android.content.Context

object ChannelIO {
    private var appContext: Context? = null

    @JvmStatic
    fun initialize(application: Application) {
        appContext = application.applicationContext
    }

    @JvmStatic
    fun getAppContext(): Context? = appContext
}
