/*
 * Provides the chat footer's text input, with a blurred background, attach, send and command
 * buttons whose visibility follows the typed text, and typing start and stop packets sent over the
 * socket. Each text change toggles the buttons and notifies typingListener and
 * chatInputStateChangedListener. Once initUserChat has set a chat id, each change also sends a
 * typing packet and restarts a 15 second timer that sends stop. While the view is shown, it saves
 * the text and input mode for that chat. Detaching cancels the timer and sends a final stop.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.dordavel.channel.plugin.android.activity.chat.listener.TypingListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatInputStateChangedListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatTextInputActionListener
import com.dordavel.channel.plugin.android.databinding.ChPluginChatTextInputBinding
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.util.io.Keyboard
import com.dordavel.channel.plugin.android.util.lang.StringUtils
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

import rx.android.schedulers.AndroidSchedulers

import io.channel.libs.blurview.RenderScriptBlur
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.selector.ColorSelector
import io.channel.plugin.android.socket.SocketManager
import io.channel.plugin.android.store.TypingTextSaveStore

import java.util.concurrent.TimeUnit

class ChatTextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseView<ChPluginChatTextInputBinding>(context, attrs) {
    private var userChatId: String? = null

    /**
     * Holds the pending delayed stop packet; it is replaced on each non-empty text change and
     * cleared by removeTypingSubscription.
     */
    private var typingSubscription: Subscription? = null

    /**
     * The command button appears only when this is true and the input is empty.
     */
    private var commandButtonAvailable = false
    var chatInputStateChangedListener: ChatInputStateChangedListener? = null
    var chatInteractionActionListener: ChatTextInputActionListener? = null
    var typingListener: TypingListener? = null

    override val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    override fun initBinding(): ChPluginChatTextInputBinding {
        return ChPluginChatTextInputBinding.inflate(
            LayoutInflater.from(context),
            this,
            true,
        )
    }

    init {
        // The blur samples the activity's content root, so the context must be an Activity or this
        // cast throws.
        binding.chLayoutChatInputBackground.setupWith((context as Activity).findViewById(android.R.id.content))
            .setBlurAlgorithm(RenderScriptBlur(context))
            .setBlurRadius(15f)
            .setBlurAutoUpdate(true)
            .setHasFixedTransformationMatrix(false)

        // setup button listeners
        binding.chButtonChatInputAttach.setOnClickListener {
            chatInteractionActionListener?.onAttachmentButtonClick()
        }

        binding.chButtonChatInputSend.setOnClickListener {
            // If the text is empty after stripEnd trims its end, nothing is sent, but the field is
            // cleared either way, which also fires the text-change listener below.
            val text = StringUtils.stripEnd(binding.chEditChatInput.string, null)
            if (!TextUtils.isEmpty(text)) {
                chatInteractionActionListener?.onSendClick(text)
            }
            binding.chEditChatInput.setText("")
        }

        ColorSelector.bindFormSubmitButtonColorSet(
            context,
        ) { (contentColor, backColor) ->
            binding.chButtonChatInputSend.setBackColor(backColor)
            binding.chButtonChatInputSend.setContentColor(contentColor)
        }.bind(this)

        // setup etc listeners
        binding.chEditChatInput.setWatchedTextChangedListener { s ->
            val isEmpty = TextUtils.isEmpty(StringUtils.stripEnd(s, null))
            // The send button is shown exactly when the attach button is hidden, so "hi" shows
            // send and hides attach.
            val showSendButton = !isEmpty
            binding.chButtonChatInputAttach.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.chButtonChatInputSend.visibility = if (showSendButton) View.VISIBLE else View.GONE
            // This checks the field's raw emptiness rather than the stripped text, so it can
            // differ from the attach button's state.
            binding.chButtonChatInputCommand.visibility =
                if (binding.chEditChatInput.isEmpty() && commandButtonAvailable) View.VISIBLE else View.GONE
            // The typing state uses the unstripped text.
            typingListener?.onTypingStateChange(!TextUtils.isEmpty(s))

            // No socket packet or saved text is produced until initUserChat has set an id.
            userChatId?.let { userChatId ->
                removeTypingSubscription()

                // The old timer was cancelled just above, so each change restarts the window and
                // stop goes out 15 seconds after the last keystroke.
                if (TextUtils.isEmpty(s)) {
                    // [typing] send typing stop packet, if text is empty
                    SocketManager.get().typing(Typing.create("stop", userChatId))
                } else {
                    // [typing] send typing start packet
                    SocketManager.get().typing(Typing.create("start", userChatId))

                    // [typing] send typing stop packet after 15 seconds
                    typingSubscription =
                        Observable.timer(15, TimeUnit.SECONDS)
                            .onBackpressureBuffer()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { // Emit typing stop packet
                                SocketManager.get().typing(Typing.create("stop", userChatId))
                            }
                }

                // Text set while the view is hidden is not saved.
                if (isShown) {
                    TypingTextSaveStore.get().savedInputModes.upsert(Pair(userChatId, InputMode.Text))
                    TypingTextSaveStore.get().savedTexts.upsert(Pair(userChatId, s))
                }
            }
            chatInputStateChangedListener?.onChatInputStateChanged(s)
        }

        binding.chButtonChatInputCommand.setOnClickListener {
            // Inserts "/" at position 0, before any existing text.
            binding.chEditChatInput.text?.replace(0, 0, "/")
        }
    }

    private fun removeTypingSubscription() {
        // The reference is cleared only when the subscription was still active.
        if (typingSubscription != null && !typingSubscription!!.isUnsubscribed) {
            typingSubscription!!.unsubscribe()
            typingSubscription = null
        }
    }

    fun closeKeyboard() {
        Keyboard.close(context, binding.chEditChatInput)
    }

    /**
     * Once an id is set, later calls are ignored, while a null argument leaves it unset so a later
     * call can still apply. Saved text is restored only into an empty field, and that setText
     * fires the watcher.
     */
    fun initUserChat(userChatId: String?) {
        // Only the first user chat id is applied
        if (this.userChatId == null) {
            this.userChatId = userChatId
            if (binding.chEditChatInput.isEmpty()) {
                TypingTextSaveStore.get().savedTexts.get(userChatId)?.second?.also {
                    binding.chEditChatInput.setText(it)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeTypingSubscription()
        // A stop packet is sent on detach whether or not typing was active.
        userChatId?.run {
            SocketManager.get().typing(Typing.create("stop", this))
        }
    }

    fun requestTextInputFocus() {
        binding.chEditChatInput.apply {
            requestFocus()
            // Posting delays opening the keyboard until after the focus request has run on the
            // message queue.
            post {
                Keyboard.open(this@ChatTextInputView.context, binding.chEditChatInput)
            }
        }
    }

    fun setCommandButtonAvailable(available: Boolean) {
        commandButtonAvailable = available
        binding.chButtonChatInputCommand.visibility =
            if (binding.chEditChatInput.isEmpty() && available) View.VISIBLE else View.GONE
    }

    fun setHintText(hintText: String) {
        binding.chEditChatInput.hint = hintText
    }

    fun setText(text: String) {
        binding.chEditChatInput.apply {
            setText(text)
            // Moves the cursor to the end, so "hello" leaves it at 5. The setText call also runs
            // the text-change listener.
            setSelection(text.length)
        }
    }
}
