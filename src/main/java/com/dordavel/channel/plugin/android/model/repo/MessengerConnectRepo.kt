package com.dordavel.channel.plugin.android.model.repo

/** Where the user continues on a messenger, e.g. the channel's account page. */
data class MessengerConnectRepo(val uri: String?)
