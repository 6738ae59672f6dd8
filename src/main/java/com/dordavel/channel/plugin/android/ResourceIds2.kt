package com.dordavel.channel.plugin.android

import com.jalnevan.tonymolyapp.R

object ResourceIds2 {
    object string {
        val api_endpoint = R.string.api_endpoint
        val app_store_api_endpoint = R.string.app_store_api_endpoint
        val document_api_endpoint = R.string.document_api_endpoint
    }
}
