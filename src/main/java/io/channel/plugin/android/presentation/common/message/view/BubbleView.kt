/*
 * Renders one message item as a compact bubble with the sender's avatar, name, relative time, an
 * optional AI mark, one media thumbnail, a text line, a file-name row, action buttons and a badge.
 * setItem is the only public entry point. It clears the old buttons and then runs the private
 * setters in a fixed order. Each setter shows or hides its own views depending on which of the
 * item's blocks, files, webPage, buttons and messageMeet are present. Click handlers read the two
 * listener fields when a tap happens, so the listeners can be registered before or after setItem.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.databinding.ChViewBubbleBinding
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.rest.Block
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.WebPage
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.popup.PopupLinkButtonView

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.MessageMeet
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.presentation.common.message.model.BadgeItem
import io.channel.plugin.android.presentation.common.message.model.BaseMessageContentItem
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.fileComparator
import io.channel.plugin.android.util.FileTextFormatUtils
import io.channel.plugin.android.util.TimeUtils

class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView<ChViewBubbleBinding>(context, attrs, defStyleAttr) {

    /**
     * Called with a button's action when one of the link buttons created in setLinkButtons is
     * tapped; while it is null those taps do nothing.
     */
    private var onActionButtonClickListener: ((data: Action?) -> Unit)? = null
    /**
     * Called with the web page URL after the link action runs; it is read at tap time, not when
     * the handler is attached.
     */
    private var onLinkClickListener: ((url: String?) -> Unit)? = null

    override val bindingLifecycle: BindingLifecycle get() = BindingLifecycle.VIEW

    override fun initBinding(): ChViewBubbleBinding =
        ChViewBubbleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * An Alert shows its count through Utils.getCount and hides the unread view, Unread shows only
     * the unread view, and null hides the badge container and both views.
     */
    private fun setBadge(badgeItem: BadgeItem?) {
        binding.chLayoutBubbleBadge.isVisible = badgeItem != null
        when (badgeItem) {
            is BadgeItem.Alert -> {
                binding.chBadgeBubbleUnread.isVisible = false
                binding.chBadgeBubbleAlert.isVisible = true
                binding.chBadgeBubbleAlert.text = Utils.getCount(badgeItem.alert, true)
            }
            is BadgeItem.Unread -> {
                binding.chBadgeBubbleUnread.isVisible = true
                binding.chBadgeBubbleAlert.isVisible = false
            }
            null -> {
                binding.chBadgeBubbleUnread.isGone = true
                binding.chBadgeBubbleAlert.isGone = true
            }
        }
    }

    /**
     * The text slot follows a fixed priority: a meeting status first, then rich blocks, then a web
     * page link, and otherwise everything is hidden and cleared.
     */
    private fun setBubbleText(blocks: List<Block>?, webPage: WebPage?, messageMeet: MessageMeet?) {
        if (messageMeet != null) {
            binding.chViewBubbleMessage.isVisible = true
            binding.chTextBubbleWebPageLink.isGone = true

            // The lookup key comes from the front of the meeting; for example, an outbound front
            // with no engagedAt gives "invited" while the state is live and "missed" once it is
            // not.
            val key = messageMeet.front?.let {
                when {
                    it.direction.isOutbound && it.engagedAt == null -> {
                        if (messageMeet.state.isLive) "ch.message_meet.state.invited" else "ch.message_meet.state.missed"
                    }
                    messageMeet.state.isLive -> "ch.message_meet.state.meeting"
                    else -> "ch.message_meet.state.ended"
                }
            } ?: ""

            binding.chViewBubbleMessage.text = ResUtils.getString(context, key)
        } else if (!blocks.isNullOrEmpty()) {
            binding.chViewBubbleMessage.isVisible = true
            binding.chTextBubbleWebPageLink.isGone = true

            binding.chViewBubbleMessage.setBlocks(blocks)
        } else if (webPage != null) {
            binding.chViewBubbleMessage.isGone = true
            binding.chTextBubbleWebPageLink.isVisible = true
            binding.chTextBubbleWebPageLink.text = orElse(webPage.title, webPage.url) ?: ""
            // A new handler is attached for each item with a web page; it does nothing when the
            // page has no URL, and otherwise opens the URL before notifying the listener.
            binding.chTextBubbleWebPageLink.setOnClickListener {
                webPage.url?.let { url ->
                    Executor.executeLinkAction(context, url, LinkType.URL)
                    if (onLinkClickListener != null) {
                        onLinkClickListener?.invoke(url)
                    }
                }
            }
        } else {
            // Clearing the text as well as hiding the views means no earlier item's text stays on
            // these views.
            binding.chViewBubbleMessage.isGone = true
            binding.chViewBubbleMessage.text = ""

            binding.chTextBubbleWebPageLink.isGone = true
            binding.chTextBubbleWebPageLink.text = ""
        }
    }

    private fun setFileRow(files: List<File>?, blocks: List<Block>?) {
        binding.chTextBubbleFileName.apply {
            // The file name is shown only when there are no blocks, because blocks already fill
            // the text slot.
            val showFileName = !files.isNullOrEmpty() && (blocks.isNullOrEmpty())
            isVisible = showFileName
            if (showFileName) {
                text = FileTextFormatUtils.formatPlainTextMessage(this@BubbleView.context, files.orEmpty())
            }
        }
    }

    private fun setLinkButtons(linkButtons: List<Button>?) {
        binding.chLayoutBubbleLinkButtons.isVisible = !linkButtons.isNullOrEmpty()

        // Buttons are only appended here; setItem removes the previous ones first, or they would
        // pile up across items.
        linkButtons?.forEach { entity ->
            PopupLinkButtonView(context).apply {
                text = entity.title
                setPopupButtonColor(LinkButtonColor.fromString(entity.colorVariant))
                setOnClickListener {
                    onActionButtonClickListener?.invoke(entity.action)
                }
            }.also {
                binding.chLayoutBubbleLinkButtons.addView(
                    it, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                )
            }
        }
    }

    private fun setPreviewables(
        files: List<File>?,
        webPage: WebPage?
    ) {
        // Only previewable files are kept, ordered by fileComparator, so the first one after
        // sorting is the file that gets the thumbnail.
        val previewables = files
            ?.filter { it.isPreviewable }
            ?.sortedWith(fileComparator)
            .orEmpty()

        // A web page with a non-empty previewUrl takes priority over files, and only the first
        // element of items is used below.
        val items = when {
            !webPage?.previewUrl.isNullOrEmpty() -> listOf(webPage)
            previewables.isNotEmpty() -> previewables
            else -> emptyList()
        }

        val mediaLayoutParams = binding.chImageBubbleMedia.layoutParams as? FrameLayout.LayoutParams
        val bubbleThumbnailSize = mediaLayoutParams?.run {
            Point(width, height)
        }

        // When the media view's params are not FrameLayout.LayoutParams, the method returns before
        // any media view is changed.
        if (bubbleThumbnailSize == null) return

        // A File builds its thumbnail URL from the size in its layout params, while a WebPage uses
        // its previewUrl as given.
        val url = when (val item = items.firstOrNull()) {
            is File -> item.getThumbnailURL(bubbleThumbnailSize)
            is WebPage -> item.previewUrl
            else -> null
        }

        binding.chIconBubbleMediaVideo.isVisible = (items.firstOrNull() as? File)?.isVideo == true
        // The YouTube icon is shown only when the publisher string is exactly "YouTube".
        binding.chIconBubbleMediaYoutube.isVisible = (items.firstOrNull() as? WebPage)?.publisher == "YouTube"
        // The media container is shown only when a URL was resolved, and Glide then loads that URL
        // into the image view.
        binding.chViewBubbleMedia.isVisible = url != null
            url?.let {
            GlideManager.with(context)
                .load(it)
                .into(binding.chImageBubbleMedia)
        }
    }

    private fun setProfile(profile: ProfileEntity, timestamp: Long?, files: List<File>?, webPage: WebPage?, linkButtons: List<Button>?, blocks: List<Block>?) {
        // The avatar is hidden whenever media or standalone buttons take its place; for example, a
        // single previewable image file sets hasPreviewable and hides it.
        val hasPreviewable = files?.any { it.isPreviewable } == true || webPage?.previewUrl != null
        // Buttons count as standalone only when the item has no blocks and no files.
        val showLinkButtons = !linkButtons.isNullOrEmpty() && blocks.isNullOrEmpty() && files.isNullOrEmpty()
        binding.chAvatarBubble.apply {
            isVisible = !hasPreviewable && !showLinkButtons
            if (isVisible) set(profile)
        }
        binding.chTextBubbleName.text = profile.name ?: ResUtils.getUnknown(context)
        binding.chTextBubbleTime.text = TimeUtils.formatRelativeDatetime(
            context,
            timestamp,
            SettingsStore.get().language.get()
        )
        // The AI mark appears only when the profile is a ChatMessageContentItem whose isAi is
        // true.
        binding.chImageBubbleAi.isVisible = (profile as? ChatMessageContentItem)?.isAi == true
    }

    fun setItem(item: BaseMessageContentItem) {
        binding.chLayoutBubbleLinkButtons.removeAllViews()
        // The content area shows when there are blocks, files or a web page, so an item with only
        // buttons or only a meeting keeps it hidden.
        binding.chLayoutBubbleContent.isVisible = !(item.blocks.isNullOrEmpty() && item.files.isNullOrEmpty() && item.webPage == null)
        // The item itself is passed as the profile, which lets setProfile check it for
        // ChatMessageContentItem.
        setProfile(item, item.timestamp, item.files, item.webPage, item.buttons, item.blocks)
        setPreviewables(item.files, item.webPage)
        setBubbleText(item.blocks, item.webPage, item.messageMeet)
        setLinkButtons(item.buttons)
        setFileRow(item.files, item.blocks)
        setBadge(item.badgeItem)
    }

    /** Dims the message (not the sender) to [alpha]. */
    fun setChatItemContentAlpha(alpha: Float) {
        binding.chLayoutBubbleContent.alpha = alpha
    }

    fun setOnActionButtonClickListener(listener: (data: Action?) -> Unit) {
        onActionButtonClickListener = listener
    }

    fun setOnLinkClickListener(listener: (url: String?) -> Unit) {
        onLinkClickListener = listener
    }
}
