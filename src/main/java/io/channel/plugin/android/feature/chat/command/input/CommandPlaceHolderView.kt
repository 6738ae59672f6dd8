/*
 * Shows a command input field that clears any typed text at once, sets its hint from the command's
 * parameter state, and passes focus, backspace and Done events to callbacks the caller sets. Each
 * typing attempt is pushed into a subject. That subject feeds a pipeline which shows at most one
 * warning toast every three seconds, and its subscription is handed to bind(this). Callers fill in
 * the three listener fields and call setState to pick the hint.
 */
package io.channel.plugin.android.feature.chat.command.input

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewChatCommandPlaceholderBinding
import com.dordavel.channel.plugin.android.util.ResUtils
import rx.subjects.PublishSubject
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.extension.bind
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.toast.Toast
import java.util.concurrent.TimeUnit

internal class CommandPlaceHolderView @JvmOverloads constructor(
    context: Context
) : BaseView<ChViewChatCommandPlaceholderBinding>(context) {

    var onPlaceholderFocusedListener: (() -> Unit)? = null
    var onBackspacePressListener: (() -> Unit)? = null
    var onDoneClick: (() -> Unit)? = null

    /**
     * Emits once per typing attempt; its only subscriber is the throttled toast pipeline built at
     * the end of init.
     */
    private val subject = PublishSubject.create<Unit>()

    init {
        binding.chEditCommandPlaceholder.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Clearing the text below runs afterTextChanged again with an empty Editable,
                // which returns here, so each attempt emits exactly once.
                if (editable.isNullOrEmpty()) return
                binding.chEditCommandPlaceholder.setText("")
                subject.onNext(Unit)
            }
        })

        binding.chEditCommandPlaceholder.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) onPlaceholderFocusedListener?.invoke()
        }

        // Only the DEL key-down is consumed; its key-up and every other key return false and keep
        // their default handling.
        binding.chEditCommandPlaceholder.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                onBackspacePressListener?.invoke()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // Returns true only for IME_ACTION_DONE, so any other editor action falls through to
        // default handling.
        binding.chEditCommandPlaceholder.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDoneClick?.invoke()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Typing into the placeholder is not allowed; warn the user at most once per 3 seconds
        subject
            .throttleFirst(3000L, TimeUnit.MILLISECONDS)
            .subscribe {
                Toast.show(
                    context,
                    ResUtils.getString(context, "ch.command_input.toast.typing_attempt"),
                    Toast.Image(
                        R.drawable.ch_icon_arrow_hook_left_up,
                        ColorSpec.Semantic(R.color.ch_bgtxt_absolute_white_light),
                    ),
                )
            }
            .bind(this)
    }

    fun requestPlaceholderFocus() {
        binding.chEditCommandPlaceholder.requestFocus()
    }

    /**
     * Each placeholder type maps to one string resource key; because the when is used as an
     * expression it must cover every type, so a new type needs a branch here.
     */
    fun setState(state: CommandPlaceholderType) {
        binding.chEditCommandPlaceholder.hint = ResUtils.getString(
            context,
            when (state) {
                CommandPlaceholderType.ExistRequired -> "ch.command_input.placeholder.add_required_parameters"
                CommandPlaceholderType.ExistParameter -> "ch.command_input.placeholder.add_optional_parameters"
                CommandPlaceholderType.ExecuteDirectly -> "ch.command_input.placeholder.execute_with_button"
            }
        )
    }

    /**
     * Inflated with attachToParent set to true, so the layout root is added as a child of this
     * view.
     */
    override fun initBinding(): ChViewChatCommandPlaceholderBinding =
        ChViewChatCommandPlaceholderBinding
            .inflate(
                LayoutInflater.from(context),
                this, true
            )
}
