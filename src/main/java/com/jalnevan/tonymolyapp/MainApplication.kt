/*
 * Application class whose onCreate builds the preferences helper and the Retrofit client, then
 * initializes DeviceName and ChannelIO. The companion's lateinit fields throw if read before
 * onCreate assigns them.
 */
package com.jalnevan.tonymolyapp

import androidx.multidex.MultiDexApplication
import app.auth.AuthHelper
import com.jalnevan.tonymolyapp.db.prefs.PreferencesHelper
import com.jaredrummler.android.device.DeviceName
import com.jalnevan.tonymolyapp.db.prefs.AppPreferencesHelper
import com.dordavel.channel.plugin.android.ChannelIO
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainApplication: MultiDexApplication() {

    companion object {
        lateinit var retrofit: Retrofit

        lateinit var prefs: AppPreferencesHelper

        /**
         * Hands out the same prefs object, typed as the PreferencesHelper interface.
         */
        fun instance(): PreferencesHelper = prefs
    }

    private fun initRetrofit() {
        val logger = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE

        }
        // The authorization interceptor runs before the logger, so the logger would see the added
        // header, though level NONE logs nothing.
        val requestClient = OkHttpClient.Builder()
                .addInterceptor { authorizationInterceptor(it) }
                .addInterceptor(logger)
                .build()

        // Every service path starts with a slash, so paths resolve from the host root of this base
        // URL; bodies use Gson.
        retrofit = Retrofit.Builder()
                .baseUrl(getString(R.string.shop_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(requestClient)
                .build()
    }


    // Adds the Authorization header to every request
    private fun authorizationInterceptor(
        chain: Interceptor.Chain
    ): Response {
        // Copies the incoming request, adds the header computed by AuthHelper from the original
        // request, and forwards the rebuilt request.
        with (chain.request().newBuilder()) {
            addHeader(
                    "Authorization",
                    AuthHelper.authorizationValue(chain.request())
            )
            return chain.proceed(build())
        }
    }


    override fun onCreate() {
        super.onCreate()

        prefs = AppPreferencesHelper(applicationContext)
        initRetrofit()

        DeviceName.init(this)

        ChannelIO.initialize(this)
    }
}
