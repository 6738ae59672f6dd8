package com.dordavel.channel.plugin.android

/**
 * The plug-in's resources that its code names through this holder.
 */
object ResourceIds {
    object styleable {
        val ChLoadingBox = R.styleable.ChLoadingBox
        val ChLoadingBox_ch_errorView = R.styleable.ChLoadingBox_ch_errorView
        val ChLoadingBox_ch_progressView = R.styleable.ChLoadingBox_ch_progressView
        val ChLoadingBox_Layout = R.styleable.ChLoadingBox_Layout
        val ChLoadingBox_Layout_ch_layout_lb_contentType = R.styleable.ChLoadingBox_Layout_ch_layout_lb_contentType
    }

    object drawable {
        val ch_icon_clock = R.drawable.ch_icon_clock
        val ch_icon_chat_error = R.drawable.ch_icon_chat_error
        val ch_icon_lightning_filled = R.drawable.ch_icon_lightning_filled
    }

    object color {
        val ch_bgtxt_green_normal = R.color.ch_bgtxt_green_normal
    }
}
