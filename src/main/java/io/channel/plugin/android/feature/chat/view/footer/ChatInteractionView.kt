/*
 * A chat footer view that shows one of three panels (text input, input block or retry) or none,
 * chosen by a State, and swaps between text and command input by InputMode. Callers usually build
 * a State from a server FooterCategory with fromFooterCategory and assign it to state. The state
 * setter hides every panel and then shows the one that matches. The listener and user-chat methods
 * hold nothing themselves; they pass their values straight to child views of the inflated binding.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.dordavel.channel.plugin.android.activity.chat.listener.TypingListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatCommandInputActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatInputBlockActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatInputStateChangedListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatTextInputActionListener
import com.dordavel.channel.plugin.android.databinding.ChPluginViewChatInteractionBinding

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.model.api.FooterCategory

class ChatInteractionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseView<ChPluginViewChatInteractionBinding>(
    context,
    attrs,
    defStyle
) {
    init {
        // Child views may draw past this view's bounds instead of being clipped at its edges.
        clipChildren = false
    }

    /**
     * Inflating with attachToRoot true adds the layout's views directly under this view.
     */
    override fun initBinding(): ChPluginViewChatInteractionBinding =
        ChPluginViewChatInteractionBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * isShown is true only when the block view and every ancestor are visible and attached, so
     * this returns false while the whole view is hidden, even if state is Blocked.
     */
    fun isBlocked() = binding.chViewChatInteractionInputBlock.isShown

    /**
     * Starts as Hidden, and the setter runs only on a change. Assigning Hidden first does nothing,
     * so the panels keep their layout visibility until a different state arrives.
     */
    var state: State = State.Hidden
        set(value) {
            // Data-class states compare by content. Reassigning Input("a") is ignored, while
            // Input("a") followed by Input("b") reapplies visibility and updates the hint.
            if (field != value) {
                field = value
                // Every panel is hidden first, so at most one is visible afterwards whatever the
                // previous state was. Hidden leaves all three gone.
                binding.chViewChatInteractionInputBlock.visibility = View.GONE
                binding.chLayoutChatInteractionInput.visibility = View.GONE
                binding.chViewChatInteractionInputRetry.visibility = View.GONE

                when (value) {
                    is State.Input -> {
                        binding.chLayoutChatInteractionInput.visibility = View.VISIBLE
                        binding.chViewChatInteractionTextInput.setHintText(value.footerText)
                    }

                    is State.Blocked -> {
                        // The keyboard is closed in every state except Input, because the text
                        // input's panel is no longer shown.
                        binding.chViewChatInteractionTextInput.closeKeyboard()
                        binding.chViewChatInteractionInputBlock.apply {
                            visibility = View.VISIBLE
                            setState(value)
                        }
                    }

                    State.Hidden -> {
                        binding.chViewChatInteractionTextInput.closeKeyboard()
                    }

                    State.Default -> {
                        binding.chViewChatInteractionTextInput.closeKeyboard()
                        binding.chViewChatInteractionInputRetry.visibility = View.VISIBLE
                    }
                }
            }
        }

    /**
     * Starts as Text, and the setter acts only on a change. Any other InputMode value is stored
     * but leaves both inputs' visibility as it was.
     */
    var inputMode: InputMode = InputMode.Text
        set(value) {
            if (field != value) {
                field = value
                when (value) {
                    InputMode.Text -> {
                        binding.chViewChatInteractionTextInput.visibility = View.VISIBLE
                        binding.chViewChatInteractionCommandInput.visibility = View.GONE
                    }

                    InputMode.Command -> {
                        binding.chViewChatInteractionTextInput.visibility = View.GONE
                        binding.chViewChatInteractionCommandInput.visibility = View.VISIBLE
                        // The text field is cleared on entering command mode, so switching back to
                        // Text starts with an empty field.
                        binding.chViewChatInteractionTextInput.setText("")
                    }
                    else -> Unit
                }
            }
        }

    /**
     * Both the text input and the command input get the same user chat id.
     */
    fun initUserChat(userChatId: String) {
        binding.chViewChatInteractionTextInput.initUserChat(userChatId)
        binding.chViewChatInteractionCommandInput.userChatId = userChatId
    }

    fun setCommandButtonAvailable(available: Boolean) {
        binding.chViewChatInteractionTextInput.setCommandButtonAvailable(available)
    }

    internal fun setCommandState(state: CommandInputState) {
        binding.chViewChatInteractionCommandInput.setState(state)
    }

    fun setChatTextInputActionListener(chatTextInputActionListener: ChatTextInputActionListener) {
        binding.chViewChatInteractionTextInput.chatInteractionActionListener = chatTextInputActionListener
    }

    fun setChatInputRetryClickListener(listener: (View) -> Unit) {
        binding.chViewChatInteractionInputRetry.setRetryClickListener(listener)
    }

    fun setChatInputStateChangedListener(chatInputStateChangedListener: ChatInputStateChangedListener) {
        binding.chViewChatInteractionTextInput.chatInputStateChangedListener = chatInputStateChangedListener
    }

    fun setChatInputBlockActionListener(chatInputBlockActionListener: ChatInputBlockActionListener) {
        binding.chViewChatInteractionInputBlock.chatInputBlockActionListener = chatInputBlockActionListener
    }

    internal fun setChatCommandInputActionListener(chatCommandInputActionListener: ChatCommandInputActionListener) {
        binding.chViewChatInteractionCommandInput.chatCommandInputActionListener = chatCommandInputActionListener
    }

    fun setTypingListener(typingListener: TypingListener) {
        binding.chViewChatInteractionTextInput.typingListener = typingListener
    }

    fun setText(text: String) {
        binding.chViewChatInteractionTextInput.setText(text)
    }

    fun requestTextInputFocus() {
        binding.chViewChatInteractionTextInput.requestTextInputFocus()
    }

    sealed interface State {
        /**
         * True only for Input. Default, Hidden and Blocked all report false.
         */
        val isInput
            get() = this is Input

        /**
         * Default state, shows the retry view.
         */
        object Default : State

        /**
         * Hidden state, no footer input is shown.
         */
        object Hidden : State

        /**
         * Input state, shows the text input with the footer text as hint.
         */
        data class Input(
            val footerText: String
        ) : State

        /**
         * Blocked state, shows the input block view.
         */
        data class Blocked(
            val footerText: String,
            val buttonType: ButtonType?,
        ) : State {
            enum class ButtonType {
                NewChat,
                StartChat,
            }
        }

        companion object {
            /**
             * A null category or an Unknown type gives Default, which shows the retry panel. A
             * missing footerText becomes an empty string. For example, a Blocked category with a
             * null footerText and no button type maps to Blocked("", null).
             */
            fun fromFooterCategory(
                footerCategory: FooterCategory?
            ): State = if (footerCategory == null) {
                Default
            } else {
                with(footerCategory) {
                    val text = footerText ?: ""

                    // Because this when is used as an expression, every FooterCategoryType must
                    // have a branch.
                    when (type) {
                        FooterCategory.FooterCategoryType.Unknown -> Default
                        FooterCategory.FooterCategoryType.Hidden -> Hidden
                        FooterCategory.FooterCategoryType.Input -> Input(
                            footerText = text
                        )

                        FooterCategory.FooterCategoryType.Blocked -> Blocked(
                            footerText = text,
                            buttonType = buttonType?.let {
                                when (it) {
                                    FooterCategory.FooterButtonType.NewChat -> Blocked.ButtonType.NewChat
                                    FooterCategory.FooterButtonType.StartChat -> Blocked.ButtonType.StartChat
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
