/*
 * Keys passed to Binder.bind(presenter, action) when a binding is added to a presenter.
 */
package com.dordavel.channel.plugin.android.bind

/**
 * Names a presenter's binding, so that a new one replaces it and it can be unbound or checked alone.
 */
enum class BindAction {
    FETCH_LOUNGE,
    BIND_BOT,
    READ_CHATS,
    GET_LOUNGE_MEDIA,
}
