/*
 * Binds one MessageContentItem into the popup's inflated layout: media go to a ViewPager2 through
 * FullScreenPopupContentMediaListAdapter, and the text, link and buttons go straight into their
 * views. Setting item binds it; setting null only stores it. Every tap, whether on media, the
 * volume toggle, the link or a button, goes to one listener as a ContentItem. The volume flag
 * lives here and is pushed to the adapter on each toggle. Call reset() before reusing the view for
 * another message.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewFullScreenPopupContentBinding
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.popup.PopupLinkButtonView
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.presentation.common.message.adapter.FullScreenPopupContentMediaListAdapter
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.util.fileComparator

/**
 * A full-screen popup's message: its media in a pager (a web page's preview, else its image and
 * video files), the sender, the text, the web page's link and the buttons.
 */
class FullScreenPopupContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView<ChViewFullScreenPopupContentBinding>(context, attrs, defStyleAttr) {
    /**
     * What the single click listener is told: a media tap, a volume toggle, the opened link's URL,
     * or the tapped button's action.
     */
    sealed class ContentItem {
        object Media : ContentItem()
        object Volume : ContentItem()
        class Link(val link: String?) : ContentItem()
        class ActionButton(val action: Action) : ContentItem()
    }

    /**
     * A no-op by default, so taps made before setOnContentItemClickListener is called go nowhere.
     */
    private var onContentItemClickListener: (ContentItem) -> Unit = {}
    /**
     * The lambda reads onContentItemClickListener when a tap happens, so a listener set later
     * still receives media taps.
     */
    private val mediaAdapter = FullScreenPopupContentMediaListAdapter { onContentItemClickListener(ContentItem.Media) }
    /**
     * One flag for all pages. Each toggle flips it and hands it to the adapter, and reset() turns
     * it back off.
     */
    private var volumeOn = false

    /**
     * A non-null value is bound at once. Null is only stored and leaves the views as they were, so
     * clearing is left to reset().
     */
    var item: MessageContentItem? = null
        set(value) {
            field = value
            value?.let(::bind)
        }

    override fun initBinding(): ChViewFullScreenPopupContentBinding =
        ChViewFullScreenPopupContentBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Page changes update the adapter's position and the volume button. The button shows only
        // when the selected item is a video File, so a web page preview or an index past the list
        // hides it.
        binding.chPagerFullScreenPopupMedia.adapter = mediaAdapter
        binding.chPagerFullScreenPopupMedia.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mediaAdapter.changePosition(position)
                binding.chButtonFullScreenPopupVolume.isVisible = (mediaAdapter.currentList.getOrNull(position) as? File)?.isVideo == true
            }
        })
        // Flips the flag, passes it to the adapter, swaps the icon to match, and then reports
        // ContentItem.Volume.
        binding.chButtonFullScreenPopupVolume.setOnClickListener {
            volumeOn = !volumeOn
            mediaAdapter.changeVolume(volumeOn)
            binding.chButtonFullScreenPopupVolume.setImageResource(if (volumeOn) R.drawable.ch_icon_volume_on else R.drawable.ch_icon_volume_off)
            onContentItemClickListener(ContentItem.Volume)
        }
    }

    private fun bind(item: MessageContentItem) {
        val webPage = item.webPage
        // Keeps only previewable files, images before videos; a null list becomes empty.
        val files = item.files?.filter { it.isPreviewable }?.sortedWith(fileComparator).orEmpty()
        when {
            // A web page with a preview URL takes the pager, and the files are then not shown at
            // all. A missing messageId becomes an empty string on this path only.
            !webPage?.previewUrl.isNullOrEmpty() -> mediaAdapter.setWebPage(item.messageId.orEmpty(), webPage!!)
            else -> mediaAdapter.setPreviewables(item.messageId, files)
        }
        // The pager is hidden when there is neither a preview URL nor any file to show.
        binding.chPagerFullScreenPopupMedia.isVisible = !webPage?.previewUrl.isNullOrEmpty() || files.isNotEmpty()
        // Page one's volume button. Files are sorted with images first, so the first file is a
        // video only when there are no images. For example, [video, image] sorts to [image, video]
        // and the button stays hidden until page two.
        binding.chButtonFullScreenPopupVolume.isVisible = webPage?.previewUrl.isNullOrEmpty() && files.firstOrNull()?.isVideo == true

        binding.chAvatarFullScreenPopup.set(item)
        binding.chTextFullScreenPopupName.text = item.name
        binding.chTextFullScreenPopupMessage.apply {
            val blocks = item.blocks
            // Blocks win over plainText. The view is hidden when whatever was set leaves it empty.
            if (blocks.isNullOrEmpty()) text = item.plainText else setBlocks(blocks)
            isVisible = !text.isNullOrEmpty()
        }
        binding.chTextFullScreenPopupLink.apply {
            // Shown for any web page, even one without a preview. The title falls back to the URL.
            isVisible = webPage != null
            text = webPage?.title ?: webPage?.url
            setOnClickListener {
                // The link opens before it is reported. With no URL, a tap does nothing.
                webPage?.url?.let { url ->
                    Executor.executeLinkAction(context, url, LinkType.URL)
                    onContentItemClickListener(ContentItem.Link(url))
                }
            }
        }
        binding.chLayoutFullScreenPopupButtons.apply {
            // Clears the last message's buttons so a rebind does not stack them.
            removeAllViews()
            isVisible = !item.buttons.isNullOrEmpty()
            item.buttons?.forEach { button ->
                addView(PopupLinkButtonView(context).apply {
                    text = button.title
                    setPopupButtonColor(LinkButtonColor.fromString(button.colorVariant))
                    // A button with no action does nothing when tapped.
                    setOnClickListener { button.action?.let { onContentItemClickListener(ContentItem.ActionButton(it)) } }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // An 8dp gap sits above every button, the first one included.
                    topMargin = Utils.dpToPx(8f).toInt()
                })
            }
        }
    }

    /**
     * There is only one listener; a new one replaces the old.
     */
    fun setOnContentItemClickListener(listener: (ContentItem) -> Unit) {
        onContentItemClickListener = listener
    }

    /** Empties the view, so no media of the last message stays or plays. */
    fun reset() {
        // Clears the item first, so nothing rebinds. Then the volume goes off, the adapter drops
        // its media and the buttons are removed.
        item = null
        volumeOn = false
        mediaAdapter.clear()
        binding.chLayoutFullScreenPopupButtons.removeAllViews()
    }
}
