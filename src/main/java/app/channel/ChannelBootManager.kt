/*
 * Boots the messenger plug-in with the member's id string and passes the status and user to the
 * caller. After success, onBootSuccess opens the lounge.
 */
package app.channel

import auth.MemberId
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus
import com.dordavel.channel.plugin.android.open.model.User

object ChannelBootManager {
    fun boot(memberId: MemberId, callback: (BootStatus, User?) -> Unit) = ChannelIO.boot(memberId.memberId, callback)

    fun onBootSuccess() {
        // Does nothing before the plug-in was initialized, because there is no context yet.
        ChannelIO.getAppContext()?.let(ChannelIO::showMessenger)
    }
}
