/*
 * Shows a text banner with a button that expands or collapses the text. The click handler reads
 * the text view's isExpanded state, then calls expand or collapse. Each of those relabels the
 * button and re-checks the button's visibility once the animation callback fires.
 * resolveExpandButton defers its check with post so that line count and ellipsis come from a
 * completed layout.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.databinding.ChViewExpandableTextBannerBinding
import com.dordavel.channel.plugin.android.view.textview.ChTextView

import io.channel.plugin.android.base.view.BaseView

class ExpandableTextBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewExpandableTextBannerBinding>(
    context = context,
    attrs = attrs,
    defStyleAttr = defStyleAttr
) {

    init {
        // Sets the initial button visibility before any description is set.
        resolveExpandButton()

        binding.chButtonExpandableTextBanner.setOnClickListener {
            val isExpanded = binding.chTextExpandableTextBanner.isExpanded

            when {
                isExpanded -> {
                    collapse()
                }
                !isExpanded -> {
                    expand()
                }
            }
        }
    }

    override fun initBinding(): ChViewExpandableTextBannerBinding {
        return ChViewExpandableTextBannerBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    private fun collapse() {
        binding.chButtonExpandableTextBanner.setTextKey("ch.chat_list_card.button.more")

        // The callback runs after the text view finishes collapsing, so visibility is judged on
        // the new line state.
        binding.chTextExpandableTextBanner.collapse {
            resolveExpandButton()
        }
    }

    private fun expand() {
        binding.chButtonExpandableTextBanner.setTextKey("ch.messenger.fold")

        binding.chTextExpandableTextBanner.expand {
            resolveExpandButton()
        }
    }

    private fun isEllipsized(chTextView: ChTextView): Boolean {
        // With no layout yet, the text counts as not ellipsized and the button stays hidden.
        val layout = chTextView.layout ?: return false

        // Only the last visible line is checked, since that is where truncation adds the ellipsis.
        return layout.getEllipsisCount(chTextView.lineCount - 1) > 0
    }

    private fun resolveExpandButton() {
        val chTextExpandableTextBanner = binding.chTextExpandableTextBanner

        chTextExpandableTextBanner.post {
            val isExpanded = chTextExpandableTextBanner.isExpanded

            when {
                isExpanded -> {
                    // Expanded text keeps the fold button only when it spans more than two lines,
                    // so for example a three-line text keeps it and a two-line text hides it.
                    binding.chButtonExpandableTextBanner.isVisible = chTextExpandableTextBanner.lineCount > 2
                }
                !isExpanded -> {
                    binding.chButtonExpandableTextBanner.isVisible = isEllipsized(chTextExpandableTextBanner)
                }
            }
        }
    }

    fun setDescription(description: String) {
        binding.chTextExpandableTextBanner.text = description

        // Re-checked after every text change, since new text may need or no longer need the
        // button.
        resolveExpandButton()
    }
}
