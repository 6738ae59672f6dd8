/*
 * Holds a single message that may be null, with no update.
 */
package com.dordavel.channel.plugin.android.model.repo

import com.dordavel.channel.plugin.android.model.rest.Message

data class MessageRepo(val message: Message?)
