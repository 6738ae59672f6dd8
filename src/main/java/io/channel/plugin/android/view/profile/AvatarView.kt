/*
 * Loads a profile's avatar URL through GlideManager into this view and crops it to a circle.
 */
package io.channel.plugin.android.view.profile

import android.content.Context
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.manager.GlideManager
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.view.base.ChImageView

/**
 * A sender's picture in a circle; without one, a plain circle.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChImageView(context, attrs) {
    fun set(profile: ProfileEntity?) {
        // The same themed avatar background serves while loading and on failure, so a circle shows
        // whether or not the picture arrives. A null profile passes a null URL.
        GlideManager.with(context)
            .load(profile?.avatarUrl)
            .circleCrop()
            .placeholder(getThemedDrawable(R.drawable.ch_background_avatar))
            .error(getThemedDrawable(R.drawable.ch_background_avatar))
            .into(this)
    }
}
