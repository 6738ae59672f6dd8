/*
 * Holds lounge media posts; unlike most repos here, the list is non-null.
 */
package com.dordavel.channel.plugin.android.model.repo

import com.dordavel.channel.plugin.android.model.entity.LoungeMedia

data class LoungeMediaRepo(val loungeMedia: List<LoungeMedia>)
