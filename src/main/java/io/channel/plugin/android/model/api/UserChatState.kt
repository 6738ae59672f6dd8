/*
 * A chat's state; Gson maps the lower-case JSON names onto it.
 */
package io.channel.plugin.android.model.api

import com.google.gson.annotations.SerializedName

enum class UserChatState {
    @SerializedName("opened") Opened,
    @SerializedName("closed") Closed,
}
