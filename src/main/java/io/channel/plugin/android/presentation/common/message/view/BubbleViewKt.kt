/*
 * Adds a flag that is true only when a message item has null blocks, files, web page and buttons,
 * so empty lists still count as content.
 */
@file:JvmName("BubbleViewKt")

package io.channel.plugin.android.presentation.common.message.view

import io.channel.plugin.android.presentation.common.message.model.BaseMessageContentItem

val BaseMessageContentItem.hasNoPopUpContents
    get(): Boolean {
        return blocks == null &&
            files == null &&
            webPage == null &&
            buttons == null
    }
