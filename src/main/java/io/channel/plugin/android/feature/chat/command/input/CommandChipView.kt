/*
 * Renders one command chip, a name label beside an inline text field, and reports edits, focus,
 * removal and next/done actions through four optional callbacks. Clicking the chip or calling
 * requestChipFocus enters edit mode, which focuses the field and then opens the keyboard. setState
 * redraws everything from a State snapshot and registers the focus and editor-action listeners
 * again on each call, so those listeners always see the latest state.
 */
package io.channel.plugin.android.feature.chat.command.input

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewChatCommandChipBinding
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.util.io.Keyboard
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.color.ColorSpec

class CommandChipView(
    context: Context,
) : BaseView<ChViewChatCommandChipBinding>(context) {

    var onChipFocused: (() -> Unit)? = null
    var onChipRemove: (() -> Unit)? = null
    var onChipInputChanged: ((text: String) -> Unit)? = null
    var onNextClick: (() -> Unit)? = null

    override fun initBinding(): ChViewChatCommandChipBinding {
        return ChViewChatCommandChipBinding.inflate(LayoutInflater.from(context), this, true);
    }

    init {
        binding.root.setOnClickListener {
            setEditMode(true)
        }
        binding.chEditChatCommandChipValue.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        binding.chEditChatCommandChipValue.addTextChangedListener(object : TextWatcher {
            // Records whether the 4dp start margin is already applied, so it is set only when the
            // text goes from empty to non-empty. Empty text clears the flag and sets the margin
            // back to 0.
            var existMargin = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                return
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every change, including setText from setState, so the owner also
                // receives the inputValue it just pushed.
                onChipInputChanged?.invoke(s.toString())
                val layoutParam = binding.chEditChatCommandChipValue.layoutParams as LinearLayout.LayoutParams
                if (!binding.chEditChatCommandChipValue.text.isNullOrEmpty()) {
                    if (!existMargin) {
                        existMargin = true
                        layoutParam.marginStart = Utils.dpToPx(context, 4F).toInt()
                    }
                } else {
                    existMargin = false
                    layoutParam.marginStart = 0
                }
                // Assigning layoutParams again is what makes the changed margin take effect.
                binding.chEditChatCommandChipValue.layoutParams = layoutParam
            }

            override fun afterTextChanged(s: Editable?) {
                return
            }
        })
        // Backspace on an empty input removes the chip
        binding.chEditChatCommandChipValue.setOnKeyListener { v, keyCode, event ->
            val value = binding.chEditChatCommandChipValue.text
            // Only the key-down of DEL counts, so one press calls onChipRemove once; returning
            // true consumes that event.
            if ((value == null || value.isEmpty()) && (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL)) {
                onChipRemove?.invoke()
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun setEditMode(editMode: Boolean) {
        if (editMode) {
            // A 2dp minimum width keeps an empty field wide enough to show the cursor; leaving
            // edit mode sets it back to 0.
            binding.chEditChatCommandChipValue.minWidth = Utils.dpToPx(context, 2F).toInt()
            binding.chEditChatCommandChipValue.requestFocus()
            // Opening the keyboard is posted to run on a later pass of the message queue, after
            // requestFocus has returned.
            binding.chEditChatCommandChipValue.post {
                Keyboard.open(context, binding.chEditChatCommandChipValue)
            }
        } else {
            binding.chEditChatCommandChipValue.minWidth = 0
        }
    }

    fun requestChipFocus() {
        setEditMode(true)
    }

    fun setChipNameMaxWidth(maxWidth: Int) {
        binding.chTextChatCommandChipName.maxWidth = maxWidth
    }

    fun setState(state: State) {
        binding.chLayoutChatCommandChip.setCardBackgroundColor(
            if (state.isError) {
                ColorSpec.Semantic(R.color.ch_bgtxt_orange_lighter)
            } else if (state.isFocused) {
                ColorSpec.Semantic(R.color.ch_bgtxt_blue_lighter)
            } else {
                ColorSpec.Semantic(R.color.ch_bg_black_lighter)
            }
        )
        binding.chTextChatCommandChipName.text = state.name

        // Skipping setText when the text already matches avoids a redundant onTextChanged and a
        // cursor jump while the user types.
        if (state.inputValue != binding.chEditChatCommandChipValue.text?.toString()) {
            binding.chEditChatCommandChipValue.setText(state.inputValue)
        }
        // An empty selection leaves the current cursor position as it is.
        if (state.selection != IntRange.EMPTY) {
            // The range's last value becomes the exclusive end, so 2..5 selects indexes 2 to 4 and
            // 3..3 places the cursor at 3.
            binding.chEditChatCommandChipValue.setSelection(state.selection.first, state.selection.last)
        }
        binding.chEditChatCommandChipValue.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus notifies onChipFocused only when the captured state says the chip
                // is not focused yet; losing focus only leaves edit mode.
                if (state.isFocused.not()) {
                    onChipFocused?.invoke()
                }
            } else {
                setEditMode(false)
            }
        }
        // The last chip shows Done and the others show Next, but the listener below sends both to
        // onNextClick.
        binding.chEditChatCommandChipValue.imeOptions = if (state.isLastElement) {
            EditorInfo.IME_ACTION_DONE
        } else {
            EditorInfo.IME_ACTION_NEXT
        }
        binding.chEditChatCommandChipValue.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE -> {
                    onNextClick?.invoke()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Immutable snapshot consumed by setState; a selection equal to IntRange.EMPTY keeps the
     * current cursor.
     */
    data class State(
        val name: String,
        val inputValue: String,
        val selection: IntRange,
        val isFocused: Boolean,
        val isError: Boolean,
        val isLastElement: Boolean,
    )
}
