/*
 * Shows a chat command being composed as a row of child views in a flex layout: a name label, one
 * chip per parameter and an optional trailing placeholder. Callers push a CommandInputState
 * through setState. It saves the command per chat, matches child views to the state by tag, then
 * pushes each chip's state and focus. Chip and placeholder events go to the action listener and do
 * not change anything here, so the display changes only when a new state arrives. onMeasure caps
 * chip name width, and hiding the view clears every item.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatCommandInputActionListener
import com.dordavel.channel.plugin.android.databinding.ChPluginChatCommandInputBinding
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.libs.blurview.RenderScriptBlur
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.extension.children
import io.channel.plugin.android.feature.chat.command.input.CommandChipView
import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.command.input.CommandNameView
import io.channel.plugin.android.feature.chat.command.input.CommandParamState
import io.channel.plugin.android.feature.chat.command.input.CommandParamStateType
import io.channel.plugin.android.feature.chat.command.input.CommandPlaceHolderView
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.model.SavedCommand
import io.channel.plugin.android.selector.ColorSelector
import io.channel.plugin.android.store.TypingTextSaveStore

internal class ChatCommandInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView<ChPluginChatCommandInputBinding>(context, attrs) {
    // Member Variables
    var chatCommandInputActionListener: ChatCommandInputActionListener? = null
    /**
     * When null, setState skips saving the input mode and command text to TypingTextSaveStore.
     */
    var userChatId: String? = null
    /**
     * Width cap for chip names, set from onMeasure; existing chips get it when it changes, and new
     * chips get it when created.
     */
    private var chipNameMaxWidth: Int = 0

    override val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    // region :: InitBinding
    override fun initBinding(): ChPluginChatCommandInputBinding {
        return ChPluginChatCommandInputBinding.inflate(LayoutInflater.from(context), this, true)
    }
    // endregion

    init {
        // The cast requires an Activity context; the blur background samples that activity's
        // content root.
        val blurTargetView = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
        binding.chLayoutChatInputBackground
            .setupWith(blurTargetView)
            .setBlurAlgorithm(RenderScriptBlur(context))
            .setBlurRadius(15f)
            .setBlurAutoUpdate(true)
            .setHasFixedTransformationMatrix(false)

        binding.chButtonChatCommandInputCancel.setOnClickListener {
            chatCommandInputActionListener?.onCommandModeCancel()
        }

        binding.chButtonChatCommandInputExecute.setOnClickListener {
            chatCommandInputActionListener?.onCommandExecuteButtonClick()
        }

        ColorSelector.bindFormSubmitButtonColorSet(context) { (foregroundColor, backgroundColor) ->
            binding.chButtonChatCommandInputExecute.setBackColor(backgroundColor)
            binding.chButtonChatCommandInputExecute.setContentColor(foregroundColor)
            binding.chProgressChatCommandInputExecute.setIndicatorColor(foregroundColor)
            binding.chProgressChatCommandInputExecuteLayout.setCardBackgroundColor(backgroundColor)
        }.bind(this)
    }

    // region :: CommandInput State
    private fun refreshViewStates(globalState: CommandInputState) {
        // The name label is created only when no child has the "Name" tag, so repeated refreshes
        // keep the same label view.
        if (binding.chFlexLayoutChatCommandItems.children.none { it.tag == "Name" }) {
            CommandNameView(context).apply {
                setText(globalState.commandNameWithPrefix)
                tag = "Name"
            }.also {
                binding.chFlexLayoutChatCommandItems.addView(it)
            }
        }

        // Holds every tag that should be shown. The loop below strikes each tag that already has a
        // view, so what remains is what still needs creating. Example: params a and b with a
        // placeholder, and children Name, a, c. Then c is removed and b and "placeholder" remain.
        val enableIds: MutableList<Any> = globalState.paramStates.map { it.param.id }.plus("Name").toMutableList()
        if (globalState.placeholderState != null) {
            enableIds.add("placeholder")
        }

        // Views are collected first and removed after the loop, so the child sequence is not
        // changed while it is being walked.
        val removals = mutableListOf<View>()
        binding.chFlexLayoutChatCommandItems.children.forEach {
            if (enableIds.contains(it.tag)) {
                enableIds.remove(it.tag)
            } else {
                removals.add(it)
            }
        }

        removals.forEach { binding.chFlexLayoutChatCommandItems.removeView(it) }

        // The placeholder is added after the removals, so it goes to the end of the row.
        if (enableIds.contains("placeholder")) {
            globalState.toPlaceholderView()?.let {
                it.onBackspacePressListener = { chatCommandInputActionListener?.onPlaceholderBackPressed() }
                binding.chFlexLayoutChatCommandItems.addView(it)
            }
        }

        // Only parameters without a chip get a new view. Existing chips are kept and updated later
        // in setState.
        val statesWithoutChip = globalState.paramStates.filter { enableIds.contains(it.param.id) }
        for (state in statesWithoutChip) {
            // New chips go before a trailing placeholder
            binding.chFlexLayoutChatCommandItems.addView(
                state.toCommandParamView(),
                if (binding.chFlexLayoutChatCommandItems.children.last().tag == "placeholder") {
                    // Example: children Name, a, placeholder give a count of 3. The new chip is
                    // inserted at index 2, just before the placeholder.
                    binding.chFlexLayoutChatCommandItems.children.count() - 1
                } else {
                    binding.chFlexLayoutChatCommandItems.children.count()
                }
            )
        }
    }

    private fun setChipNameMaxWidth(chipNameMaxWidth: Int) {
        // Skips walking the children when a repeated measure gives the same width.
        if (this.chipNameMaxWidth == chipNameMaxWidth) return
        this.chipNameMaxWidth = chipNameMaxWidth
        binding.chFlexLayoutChatCommandItems
            .children
            .filterIsInstance<CommandChipView>()
            .forEach { it.setChipNameMaxWidth(this.chipNameMaxWidth) }
    }

    /**
     * Builds a chip tagged with the parameter id, which is how refreshViewStates and setState find
     * it again. Its callbacks report to the listener using this parameter's id or state.
     */
    private fun CommandParamState.toCommandParamView(): CommandChipView {
        return CommandChipView(context).apply {
            setChipNameMaxWidth(chipNameMaxWidth)
            onNextClick = { chatCommandInputActionListener?.onCommandNextClick() }
            onChipRemove = { chatCommandInputActionListener?.onChipRemoved(param.id) }
            onChipFocused = {
                chatCommandInputActionListener?.onFocusedElementChange(
                    CommandInputState.FocusedElement.Param(param.id)
                )
            }
            // Sends a copy of this parameter state with the new text; the chip's displayed state
            // changes only when setState is called again.
            onChipInputChanged = { text ->
                chatCommandInputActionListener?.onChipStateChanged(
                    this@toCommandParamView.copy(inputValue = text)
                )
            }
            tag = param.id
        }
    }

    /**
     * Returns null when the state has no placeholder, so nothing is added.
     */
    private fun CommandInputState.toPlaceholderView(): CommandPlaceHolderView? {
        if (placeholderState == null) return null
        return CommandPlaceHolderView(context).apply {
            onDoneClick = { chatCommandInputActionListener?.onCommandNextClick() }
            onPlaceholderFocusedListener = {
                chatCommandInputActionListener?.onFocusedElementChange(
                    CommandInputState.FocusedElement.Placeholder
                )
            }
            tag = "placeholder"
        }
    }

    /**
     * Saving comes first, then refreshViewStates, so every parameter has a tagged chip before the
     * per-chip lookups below.
     */
    fun setState(state: CommandInputState) {
        userChatId?.let {
            // Both stores are upserted under the chat id, so each chat keeps one saved mode and
            // one saved command.
            TypingTextSaveStore.get().savedInputModes.upsert(it to InputMode.Command)
            TypingTextSaveStore.get().savedCommands.upsert(
                it to SavedCommand(
                    commandId = state.command.id,
                    savedInput = state.asPlainText().toString()
                )
            )
        }

        refreshViewStates(state)

        // The execute button and its progress indicator are shown in turn, based on whether the
        // command is processing.
        binding.chButtonChatCommandInputExecute.isVisible = !state.isProcessing
        binding.chProgressChatCommandInputExecuteLayout.isVisible = state.isProcessing

        val focusedParam = state.focusedParameter
        // Used to flag the chip that ends the row. When a placeholder trails, no chip matches this
        // tag.
        val lastItemTag = binding.chFlexLayoutChatCommandItems.children.last().tag

        binding.chFlexLayoutChatCommandItems
            .children
            .filterIsInstance<CommandChipView>()
            .forEach {
                // first throws if no parameter matches, so it relies on refreshViewStates having
                // made each chip tag a current parameter id.
                val paramState = state.paramStates.first { ps -> ps.param.id == it.tag }
                // Focus is decided by equality with the whole focused parameter state, not by id
                // alone.
                val isFocused = focusedParam == paramState
                it.setState(
                    CommandChipView.State(
                        name = paramState.param.name ?: "",
                        inputValue = paramState.inputValue,
                        selection = paramState.selection,
                        isFocused = isFocused,
                        isError = paramState.commandParamStateType is CommandParamStateType.Error,
                        lastItemTag == paramState.param.id
                    )
                )
                if (isFocused) {
                    it.requestChipFocus()
                }
            }

        val placeholderView = binding.chFlexLayoutChatCommandItems
            .children.filterIsInstance<CommandPlaceHolderView>()
            .firstOrNull()

        placeholderView?.let {
            // New placeholder state is applied only when the state has one; focus is requested
            // only when the placeholder is the focused element.
            state.placeholderState?.let(placeholderView::setState)
            if (state.focusedElement == CommandInputState.FocusedElement.Placeholder) {
                it.requestPlaceholderFocus()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: at 1080 px wide, where 20 dp is 60 px, the cap is (1080 - 60) / 3 = 340 px.
        val chipNameMaxWidth = (MeasureSpec.getSize(widthMeasureSpec) -
            Utils.dpToPx(20f).toInt()) / 3

        setChipNameMaxWidth(chipNameMaxWidth)

        // The cap is set before super.onMeasure so the chips are measured with the new width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != VISIBLE) {
            // The name label is removed as well, so the next setState rebuilds the whole row from
            // the state.
            binding.chFlexLayoutChatCommandItems.removeAllViews()
        }
    }
}
