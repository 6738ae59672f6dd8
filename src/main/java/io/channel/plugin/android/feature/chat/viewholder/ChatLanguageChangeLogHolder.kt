/*
 * Renders one chat log row as styled text in a single TextView. The row is either a plain message
 * saying the language changed, or a suggestion sentence followed by a bold action link. bind
 * builds the text from localized templates and swaps the {from} and {to} tokens through
 * replaceTokenWithSpan. It then attaches ClickableSpans that call the listener with false for the
 * suggestion link or true for the action link. The movement method set in init is what lets those
 * spans receive taps at all.
 */
package io.channel.plugin.android.feature.chat.viewholder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageLanguageChangeActionListener
import com.dordavel.channel.plugin.android.activity.chat.model.ChatLanguageChangeLogItem
import com.dordavel.channel.plugin.android.databinding.ChPluginItemMessageLanguageChangeBinding
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.plugin.android.base.view.BaseViewHolder

class ChatLanguageChangeLogHolder(
    binding: ChPluginItemMessageLanguageChangeBinding,
    private val onMessageLanguageChangeActionListener: OnMessageLanguageChangeActionListener?
) : BaseViewHolder<ChPluginItemMessageLanguageChangeBinding>(binding) {

    init {
        // Without a link movement method the TextView ignores taps on ClickableSpans, so neither
        // listener callback would ever fire.
        binding.root.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns a span that forwards taps to onClick and repaints its range in the given color,
     * underlined only when showUnderline is true.
     */
    private fun createClickableSpan(
        showUnderline: Boolean,
        @ColorRes colorResId: Int,
        onClick: () -> Unit
    ): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResUtils.getThemedColor(context, colorResId)
                ds.isUnderlineText = showUnderline
            }
        }
    }

    fun bind(item: ChatLanguageChangeLogItem) {
        val description = SpannableStringBuilder()

        // A confirmed item gets plain text with no spans, so nothing in the row is tappable.
        if (item.isConfirm) {
            description.append(createLanguageChangeCompleteText(item))
        } else {
            description.append(createLanguageSuggestionText(item))
            description.append(" ")
            description.append(createLanguageConfirmText())
        }
        binding.root.text = description
    }

    private fun createLanguageChangeCompleteText(item: ChatLanguageChangeLogItem): CharSequence {
        // String.replace returns a plain String, so this text carries no styling.
        return ResUtils.getString(context, "ch.language_conversion.complete")
            .replace("{to}", item.expectedChangeLanguageName)
    }

    private fun createLanguageConfirmText(): CharSequence {
        return SpannableStringBuilder(ResUtils.getString(context, "ch.language_conversion.action")).apply {
            // The bold style and the clickable span both cover the whole action text, from 0 to
            // length.
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val clickable = createClickableSpan(false, R.color.ch_txt_black_darker) {
                onMessageLanguageChangeActionListener?.onLanguageChangeClick(true)
            }

            setSpan(clickable, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun createLanguageSuggestionText(item: ChatLanguageChangeLogItem): CharSequence {
        return SpannableStringBuilder(ResUtils.getString(context, "ch.language_conversion.suggestion")).apply {
            replaceTokenWithSpan(
                token = "{from}",
                replace = ResUtils.getString(context, item.actualCurrentLanguageName)
            )

            // These spans go on the {to} replacement: an underlined clickable span that reports
            // false, plus an optional icon.
            val spans = mutableListOf<Any>(
                createClickableSpan(true, R.color.ch_txt_black_dark) {
                    onMessageLanguageChangeActionListener?.onLanguageChangeClick(false)
                }
            )

            // If the drawable cannot be loaded, only the clickable span is applied.
            ResourcesCompat.getDrawable(context.resources, R.drawable.ch_icon_translate, null)?.let {
                val size = Utils.dpToPx(16f).toInt()

                it.setTintList(binding.root.textColors)
                // An ImageSpan draws its drawable at its bounds, so the icon is set to a 16dp
                // square tinted like the text.
                it.setBounds(0, 0, size, size)
                spans.add(ImageSpan(it))
            }

            // This runs after the {from} swap and searches the updated text, so offsets shifted by
            // the first replacement are already accounted for.
            replaceTokenWithSpan(
                token = "{to}",
                replace = " ${item.expectedChangeLanguageName}",
                spans = spans
            )
        }
    }

    private fun SpannableStringBuilder.replaceTokenWithSpan(
        token: String,
        replace: String,
        spans: List<Any> = emptyList()
    ) {
        // Only the first occurrence of the token is replaced, and the template must contain it,
        // since indexOf gives -1 otherwise.
        val index = indexOf(token)
        replace(index, index + token.length, replace)
        spans.forEach { span ->
            // An image span only takes the first character of the replacement (the leading space)
            if (span is ImageSpan) {
                setSpan(span, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                setSpan(span, index, index + replace.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            parent: ViewGroup,
            onMessageLanguageChangeActionListener: OnMessageLanguageChangeActionListener?
        ): ChatLanguageChangeLogHolder {
            // Inflates against the parent with attachToParent false, so the layout params come
            // from the parent but attaching is left to the RecyclerView.
            return ChatLanguageChangeLogHolder(
                binding = ChPluginItemMessageLanguageChangeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                onMessageLanguageChangeActionListener = onMessageLanguageChangeActionListener
            )
        }
    }
}
