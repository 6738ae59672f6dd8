package io.channel.plugin.android.util

import com.dordavel.channel.plugin.android.model.rest.File

/**
 * The order a message's media shows in: images first, then videos, each as sent.
 */
val fileComparator: Comparator<File> = compareBy { it.isVideo }
