package com.dordavel.channel.plugin.android

import com.jalnevan.tonymolyapp.R

object ResourceIds2 {
    object string {
        val api_endpoint = R.string.api_endpoint
        val app_store_api_endpoint = R.string.app_store_api_endpoint
        val document_api_endpoint = R.string.document_api_endpoint
    }

    object drawable {
        val ch_divider_6dp = com.dordavel.channel.plugin.android.R.drawable.ch_divider_6dp
        val ch_icon_asterisk_small = com.dordavel.channel.plugin.android.R.drawable.ch_icon_asterisk_small
        val ch_icon_plus_bold = com.dordavel.channel.plugin.android.R.drawable.ch_icon_plus_bold
    }

    object color {
        val ch_bgtxt_orange_normal = com.dordavel.channel.plugin.android.R.color.ch_bgtxt_orange_normal
        val ch_txt_black_dark = com.dordavel.channel.plugin.android.R.color.ch_txt_black_dark
    }
}
