/*
 * Pending upload of one or more picked files as a chat message, built on SendItem's chat, page,
 * time, request id and state. The sending state picks both the message type and the primary key,
 * so a failed send shows as a failed file with a lower key. The two rebuild methods differ in
 * identity: one starts a new waiting send, the other keeps the time and request id and only
 * changes the state.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import android.net.Uri
import com.dordavel.channel.plugin.android.activity.chat.type.ContentType
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import com.dordavel.channel.plugin.android.enumerate.SendingState
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import com.dordavel.channel.plugin.android.util.Utils

class SendFilesItem(
    chatId: String?,
    page: String?,
    val files: List<FileItem>,
    createdAt: Long = System.currentTimeMillis(),
    requestId: String = Utils.generateRequestId(createdAt),
    sendingState: SendingState = SendingState.WAITING,
) : SendItem(chatId, page, createdAt, requestId, sendingState) {

    override val contentType: ContentType
        get() = ContentType.FILE

    /**
     * Falls back to an empty string when the list is empty, but the next line's first() throws on
     * an empty list, so a file list with at least one entry is required.
     */
    val firstFileName : String = files.firstOrNull()?.name ?: ""
    val firstFileUri : Uri = files.first().uri
    val filesCount : Int = files.size

    override val type: MessageType
        get() = if (state == SendingState.FAIL) MessageType.FAILED_FILE else MessageType.SENDING_FILE

    /**
     * A failed send keys at Long.MAX_VALUE - 1 and any other state at Long.MAX_VALUE.
     */
    override val primaryKey: Long
        get() = if (state == SendingState.FAIL) Long.MAX_VALUE - 1 else Long.MAX_VALUE

    /**
     * Omits createdAt and requestId, so the defaults give a new current time and a request id
     * generated from it.
     */
    override fun recreate(): SendItem = SendFilesItem(chatId, page, files, sendingState = SendingState.WAITING)

    override fun recreateWithSendingStateOf(newState: SendingState): SendItem =
        SendFilesItem(chatId, page, files, this.createdAt, this.requestId, newState)

    override fun shouldShowTempMessage(): Boolean = false

    fun hasSingleFile(): Boolean = filesCount == 1

    /**
     * Counts anything but exactly one as multiple, so a two-file list gives true.
     */
    fun hasMultipleFiles(): Boolean = !hasSingleFile()

    /**
     * Returns the index of the first file whose name matches, or -1 when none does.
     */
    fun getIndexOfFileName(fileName: String): Int {
        files.forEachIndexed { i, file ->
            if (file.name == fileName) {
                return i
            }
        }
        return -1
    }
}
