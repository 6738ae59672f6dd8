/*
 * Runs one user chat screen. onCreate reads the chat id, wires the message list, the three command
 * overlays and the footer, then calls load, whose success reaches showChat to draw the title,
 * banner, footer and extra rows. Messages from RxBus, sends, uploads and command results all go
 * through addMessages, and refresh rebuilds the list from messages, the language and handling rows
 * and pending files. App commands form a second input mode kept in commandState, changed only
 * through update or render so the overlays and footer stay in step. Coroutines run in scope and
 * end in onDestroy.
 */
package com.dordavel.channel.plugin.android.activity.chat

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatCommandInputActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatInputBlockActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatTextInputActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnHandlingButtonActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageLanguageChangeActionListener
import com.dordavel.channel.plugin.android.activity.chat.model.ChatLanguageChangeLogItem
import com.dordavel.channel.plugin.android.activity.chat.model.HandlingButtonItem
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRow
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem
import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.enumerate.SendingState
import com.dordavel.channel.plugin.android.enumerate.Transition
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.rest.Language
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.Utils
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonParser
import io.channel.plugin.android.base.presenter.PresenterScope
import io.channel.plugin.android.extension.runSuspendCatching
import io.channel.plugin.android.feature.chat.binder.ChatTitleBinder
import io.channel.plugin.android.feature.chat.command.auto_complete.AutoCompleteOverlayAdapter
import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.command.input.CommandInputState.FocusedElement
import io.channel.plugin.android.feature.chat.command.input.CommandParamState
import io.channel.plugin.android.feature.chat.command.input.CommandParamStateType
import io.channel.plugin.android.feature.chat.command.overlay.command_list.AppCommand
import io.channel.plugin.android.feature.chat.command.overlay.command_list.CommandOverlayAdapter
import io.channel.plugin.android.feature.chat.command.overlay.parameter.CommandParameterOverlayAdapter
import io.channel.plugin.android.feature.chat.command.overlay.parameter.CommandParameterOverlayItemDecoration
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.feature.chat.model.AutoCompleteArg
import io.channel.plugin.android.feature.chat.model.toTextSpec
import io.channel.plugin.android.feature.chat.view.ChatTitleView
import io.channel.plugin.android.feature.chat.view.ExpandableTextBannerView
import io.channel.plugin.android.feature.chat.view.footer.ChatInteractionView
import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command
import io.channel.plugin.android.model.api.ParamDefinition
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.request_body.CallCommandAutoCompleteRequestBody
import io.channel.plugin.android.model.request_body.CallCommandRequestBody
import io.channel.plugin.android.model.text.TextSpec
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.store.AlfWarningStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.FooterCategoryStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.store.TypingTextSaveStore
import io.channel.plugin.android.view.loadingbox.model.IdleState
import io.channel.plugin.android.view.toast.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException

/**
 * The chat screen for one user chat: its title, banner and messages, and the footer that takes
 * text, files and app commands (or blocks input, or offers a retry). The plug-in opens it for a
 * chat id (a popup's or a push's tap).
 */
internal class ChatActivity : AppCompatActivity(), ChatTextInputActionListener, ChatInputBlockActionListener,
    ChatCommandInputActionListener, OnHandlingButtonActionListener, OnMessageLanguageChangeActionListener {

    /**
     * Cancelled in onDestroy, so its loads, sends and uploads end with the screen.
     */
    private val scope = PresenterScope()
    /**
     * A getter, so each use reads ApiService's current frontApi.
     */
    private val api get() = ApiService.frontApi
    private lateinit var chatId: String
    private lateinit var titleView: ChatTitleView
    private lateinit var banner: ExpandableTextBannerView
    private lateinit var interaction: ChatInteractionView
    private lateinit var commandList: RecyclerView
    private lateinit var parameterList: RecyclerView
    private lateinit var autoCompleteList: RecyclerView
    /**
     * Gets this activity twice, as the row listeners it implements, and resendFile for tapping a
     * failed upload.
     */
    private val adapter = ChatAdapter(this, this, ::resendFile)
    /**
     * Picking a command from the list enters command mode with an empty input.
     */
    private val commandAdapter = CommandOverlayAdapter { enterCommandMode(it, "") }
    private val parameterAdapter = CommandParameterOverlayAdapter(::addParameter)
    private val autoCompleteAdapter = AutoCompleteOverlayAdapter(::chooseChoice)
    /**
     * Registered during construction, as the activity result API requires before the activity
     * starts. A cancelled picker gives a null uri, and nothing is sent.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? -> uri?.let(::sendFile) }
    private var busBinder: Binder? = null
    private var titleBinder: ChatTitleBinder? = null

    private var userChat: UserChat? = null
    /**
     * Kept sorted by createdAt and without duplicate ids, both ensured by addMessages.
     */
    private val messages = mutableListOf<Message>()
    /**
     * Uploads that are pending or failed, shown as their own rows until the server's message
     * replaces them.
     */
    private val sendItems = mutableListOf<SendFilesItem>()
    /**
     * Texts whose send failed, sent again in order by retry.
     */
    private val failedTexts = mutableListOf<String>()
    private var languages = emptyList<Language>()
    /**
     * The language suggestion row; once confirmed, showChat keeps it instead of suggesting again.
     */
    private var languageLog: ChatLanguageChangeLogItem? = null
    private var handlingItem: HandlingButtonItem? = null
    private var appCommands = emptyList<AppCommand>()
    /**
     * Set by render and cleared by exitCommandMode, so it is non-null while command mode is on.
     */
    private var commandState: CommandInputState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a chat id the screen closes before any view is bound, and onDestroy then touches
        // only nullable fields and the scope.
        chatId = intent.getStringExtra(EXTRA_CHAT_ID) ?: return finish()
        setContentView(R.layout.ch_plugin_activity_chat)
        titleView = findViewById(R.id.ch_view_chat_title)
        banner = findViewById(R.id.ch_view_chat_banner)
        interaction = findViewById(R.id.ch_view_chat_interaction)
        findViewById<RecyclerView>(R.id.ch_recycler_chat_messages).apply {
            // stackFromEnd keeps a short chat at the bottom, next to the footer.
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            adapter = this@ChatActivity.adapter
        }
        commandList = list(R.id.ch_recycler_chat_commands, commandAdapter)
        autoCompleteList = list(R.id.ch_recycler_chat_auto_complete, autoCompleteAdapter)
        // Parameter chips wrap as a flow, replacing the vertical layout set by list.
        parameterList = list(R.id.ch_recycler_chat_parameters, parameterAdapter).apply {
            layoutManager = FlexboxLayoutManager(context)
            addItemDecoration(CommandParameterOverlayItemDecoration(context))
        }
        interaction.apply {
            setChatTextInputActionListener(this@ChatActivity)
            setChatInputBlockActionListener(this@ChatActivity)
            setChatCommandInputActionListener(this@ChatActivity)
            // Each input change decides whether the slash-command list shows.
            setChatInputStateChangedListener(::showCommandList)
            setChatInputRetryClickListener { retry() }
            initUserChat(chatId)
        }
        // Only bus events that are messages of this chat are added, the same way loaded messages
        // are.
        busBinder = RxBus.bind { event -> (event as? Message)?.takeIf { it.chatId == chatId }?.let { addMessages(listOf(it)) } }
        // Called after the bus is bound, so a message arriving during the load is not lost, and
        // addMessages drops the duplicate.
        load()
    }

    // While a chat shows, new messages come to it rather than as popups.
    override fun onResume() {
        super.onResume()
        GlobalStore.get().messengerState.set(true)
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause, so pushes pop up again once the chat is left.
        GlobalStore.get().messengerState.set(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        busBinder?.unbind()
        titleBinder?.unbind()
        // Ends any load, send, upload or command still running for this screen.
        scope.cancel()
    }

    /**
     * A vertical list with the given adapter.
     */
    private fun list(id: Int, listAdapter: RecyclerView.Adapter<*>) = findViewById<RecyclerView>(id).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = listAdapter
    }

    /** The footer categories, the channel's hours, the languages, the app commands, then the chat and its messages. */
    private fun load() {
        scope.launch {
            runSuspendCatching {
                // Footer categories are fetched only while the store is empty. The return value is
                // ignored, and footerState reads FooterCategoryStore later.
                if (FooterCategoryStore.get().isEmpty()) api.getFooterCategories()
                // Operating hours are fetched only when a channel is in the store.
                ChannelStore.get().channelState.get()?.let { api.getOperationsAndOperators(it.id) }
                languages = api.getLanguages().languages.orEmpty()
                // Commands whose app is missing from the response are dropped, and each kept
                // command is paired with its app.
                appCommands = api.getCommands().let { repo ->
                    repo.commands.orEmpty().mapNotNull { command -> repo.apps?.firstOrNull { it.id == command.appId }?.let { AppCommand(it, command) } }
                }
                // A response without a user chat fails the whole load.
                val chat = checkNotNull(api.getUserChat(chatId).userChat)
                chat to api.getMessages(chatId).messages.orEmpty()
            }.onSuccess { (chat, list) ->
                addMessages(list)
                showChat(chat)
                // A saved command draft needs appCommands, so it is restored only after they load.
                restoreCommand()
            }.onFailure {
                // Any failure leaves the Default footer, whose retry reloads while no chat is
                // shown.
                interaction.state = ChatInteractionView.State.Default
            }
        }
    }

    private fun showChat(chat: UserChat) {
        userChat = chat
        // The first chat builds the title binder and later chats update it. Its callback redraws
        // the title from profiles, name and AI flag, and toggles the operating time.
        titleBinder?.setUserChat(chat) ?: run {
            titleBinder = ChatTitleBinder(chat) { profiles, name, isAlf, operationTime ->
                titleView.setState(IdleState(ChatTitleView.State(profiles.orEmpty(), name, isAlf)))
                titleView.setOperationTimeVisibility(operationTime)
            }
        }
        // An AI-handled chat says so above the messages.
        banner.isVisible = chat.handlingType == "alf"
        if (banner.isVisible) {
            // The warning key ends in the store's warning type name in lower case.
            banner.setDescription(ResUtils.getString(this, "ch.alf_warning." + AlfWarningStore.get().alfWarningTypeState.get().name.lowercase()))
        }
        // An empty or missing button list shows no handling row.
        handlingItem = chat.handling?.buttons?.takeIf { it.isNotEmpty() }?.let { HandlingButtonItem().setButtons(it) as HandlingButtonItem }
        // A confirmed suggestion is kept as it is; otherwise a fresh one is computed, which may be
        // null.
        languageLog = languageLog?.takeIf { it.isConfirm } ?: languageSuggestion(chat)
        interaction.state = footerState(chat)
        // The command button shows only when at least one app command loaded.
        interaction.setCommandButtonAvailable(appCommands.isNotEmpty())
        refresh()
    }

    /** The footer the chat's state names among the footer categories. */
    private fun footerState(chat: UserChat) =
        ChatInteractionView.State.fromFooterCategory(FooterCategoryStore.get().footerCategoryMap.get()[chat.state?.name?.lowercase()])

    /** Suggests the language of the user's last message when the chat is held in another. */
    private fun languageSuggestion(chat: UserChat): ChatLanguageChangeLogItem? {
        // Example: a chat held in "ko" whose last user message is "en" gives a row offering
        // English. The same language, no user message or no chat language gives null.
        val current = chat.language ?: return null
        val origin = messages.lastOrNull { it.personType == "user" } ?: return null
        val expected = origin.language?.takeIf { it != current } ?: return null
        return ChatLanguageChangeLogItem(origin, languageName(current), current, expected, languageName(expected), false, languages)
    }

    /**
     * Falls back to the code itself when languages lacks it, for example before load finishes.
     */
    private fun languageName(code: String) = languages.firstOrNull { it.code == code }?.name ?: code

    private fun addMessages(list: List<Message>) {
        // New copies replace old ones with the same id, so an edited message or the bus echo of a
        // sent one appears once.
        messages.removeAll { old -> list.any { it.id == old.id } }
        messages.addAll(list)
        messages.sortBy { it.createdAt }
        refresh()
    }

    private fun refresh() {
        // All row kinds are merged and ordered by primaryKey, so pending uploads and the extra
        // rows fall among the messages by their keys. listOfNotNull drops absent rows.
        adapter.items = (messages.map(::MessageRow) + listOfNotNull(languageLog, handlingItem) + sendItems).sortedBy { it.primaryKey }
    }

    // Text

    override fun onSendClick(text: String?) {
        // A null text sends nothing.
        text?.let(::send)
    }

    /** A failed send shows the retry view, which sends it again. */
    private fun send(text: String) {
        scope.launch {
            runSuspendCatching {
                // Each send gets a fresh request id made from the current time.
                api.sendMessage(chatId, mapOf("requestId" to Utils.generateRequestId(System.currentTimeMillis()), "plainText" to text)).message
            }.onSuccess { message ->
                message?.let { addMessages(listOf(it)) }
            }.onFailure {
                // Failed texts accumulate until retry, which the Default footer offers.
                failedTexts += text
                interaction.state = ChatInteractionView.State.Default
            }
        }
    }

    private fun retry() {
        val chat = userChat
        // With no chat shown, or nothing failed, retry reloads the screen. Otherwise it restores
        // the chat's footer and resends.
        if (chat == null || failedTexts.isEmpty()) return load()
        // Copied and cleared before sending, so a text that fails again is queued once more rather
        // than twice.
        val texts = failedTexts.toList()
        failedTexts.clear()
        interaction.state = footerState(chat)
        texts.forEach(::send)
    }

    // Files

    override fun onAttachmentButtonClick() {
        // Any MIME type may be picked.
        pickFile.launch("*/*")
    }

    private fun sendFile(uri: Uri) {
        // Takes the provider's display name, or else the URI's last path segment, and may be null.
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment
        upload(SendFilesItem(chatId, null, listOf(FileItem(name, uri))))
    }

    private fun upload(item: SendFilesItem) {
        // The row shows as pending at once, before any bytes are read.
        sendItems += item
        refresh()
        scope.launch {
            runSuspendCatching {
                val file = item.files.first()
                // Read fully into memory off the main thread. A null stream throws, which counts
                // as a failed upload.
                val bytes = withContext(Dispatchers.IO) { contentResolver.openInputStream(file.uri)!!.use { it.readBytes() } }
                // Unknown content types are sent as application/octet-stream.
                val type = MediaType.parse(contentResolver.getType(file.uri) ?: "application/octet-stream")
                api.sendFile(chatId, item.requestId, MultipartBody.Part.createFormData("file", file.name, RequestBody.create(type, bytes))).message
            }.onSuccess { message ->
                sendItems.remove(item)
                message?.let { addMessages(listOf(it)) } ?: refresh()
            }.onFailure {
                // The failed copy takes the item's index, so the row stays where it was, now
                // marked failed.
                sendItems[sendItems.indexOf(item)] = item.recreateWithSendingStateOf(SendingState.FAIL) as SendFilesItem
                refresh()
            }
        }
    }

    private fun resendFile(item: SendFilesItem) {
        // The failed row is dropped and a recreated item uploads in its place, which shows it as
        // pending again.
        sendItems.remove(item)
        upload(item.recreate() as SendFilesItem)
    }

    // Blocked footer

    override fun startNewChat(requestCode: Int, transition: Transition) {
        // Opens a newly created chat and finishes this screen only once that worked; on failure
        // this screen stays.
        openNewChat(this, scope) { finish() }
    }

    override fun startChatFromWaiting() {
        // Leaving the waiting state switches the footer to the "opened" category and focuses the
        // text field.
        interaction.state = ChatInteractionView.State.fromFooterCategory(FooterCategoryStore.get().footerCategoryMap.get()["opened"])
        interaction.requestTextInputFocus()
    }

    // Rows

    override fun onHandlingButtonClick(buttonId: String, buttonName: String?) {
        // The buttons are marked clicked before the server answers, so the row redraws at once.
        handlingItem?.setClicked(true)
        refresh()
        scope.launch {
            // The server returns the workflow's new messages and possibly an updated chat, which
            // redraws the screen.
            runSuspendCatching { api.clickWorkflowButton(chatId, buttonId) }.onSuccess { repo ->
                addMessages(repo.messages.orEmpty())
                repo.userChat?.let(::showChat)
            }
        }
    }

    /** Confirming takes the suggested language; the language's name offers the others. */
    override fun onLanguageChangeClick(isConfirm: Boolean) {
        val log = languageLog ?: return
        // Confirming takes the suggested code directly.
        if (isConfirm) return changeLanguage(log, log.expectedChangeLanguageCode)
        AlertDialog.Builder(this)
            .setItems(log.availableLanguages.map { it.name }.toTypedArray()) { _, i -> changeLanguage(log, log.availableLanguages[i].code) }
            .show()
    }

    private fun changeLanguage(log: ChatLanguageChangeLogItem, code: String) {
        scope.launch {
            runSuspendCatching { checkNotNull(api.setLanguage(chatId, mapOf("language" to code)).userChat) }.onSuccess {
                // The row is kept but rewritten to the chosen language and marked confirmed, so
                // showChat keeps it.
                languageLog = log.copy(expectedChangeLanguageCode = code, expectedChangeLanguageName = languageName(code), isConfirm = true)
                showChat(it)
            }
        }
    }

    // Commands

    /** "/" and the start of a command's name list the matching commands. */
    private fun showCommandList(text: String) {
        // Example: with commands "order" and "help", "/or" lists order and "/" lists both. "/order
        // x" and "hello" list none, because of the space or the missing slash.
        val matches = if (text.startsWith("/") && ' ' !in text) appCommands.map { it.command }.filter { "/${it.name}".startsWith(text) } else emptyList()
        commandAdapter.submitList(matches)
        commandList.isVisible = matches.isNotEmpty()
    }

    private fun enterCommandMode(command: Command, input: String) {
        commandList.isVisible = false
        interaction.inputMode = InputMode.Command
        val state = CommandInputState.create(command, input)
        // Focus goes to the first parameter the input filled, else to the placeholder.
        update(state.copy(focusedElement = state.paramStates.firstOrNull()?.let { FocusedElement.Param(it.param.id) } ?: FocusedElement.Placeholder))
    }

    /** The chat's command draft, when it was left in command mode. */
    private fun restoreCommand() {
        val store = TypingTextSaveStore.get()
        // Skipped when command mode is already on or the chat was last left in text mode.
        if (commandState != null || store.savedInputModes[chatId]?.second != InputMode.Command) return
        val saved = store.savedCommands[chatId]?.second ?: return
        val command = appCommands.firstOrNull { it.command.id == saved.commandId }?.command ?: return
        // The saved text minus its "/name" prefix seeds the parameters, so "/order 3" becomes "3".
        enterCommandMode(command, saved.savedInput.removePrefix("/${command.name}").trim())
    }

    private fun exitCommandMode() {
        commandState = null
        interaction.inputMode = InputMode.Text
        // Saving text mode keeps restoreCommand from bringing the command back next time.
        TypingTextSaveStore.get().savedInputModes.upsert(chatId to InputMode.Text)
        parameterList.isVisible = false
        autoCompleteList.isVisible = false
    }

    private fun render(state: CommandInputState) {
        commandState = state
        interaction.setCommandState(state)
        val added = state.paramStates.map { it.param.id }
        // Parameters not yet added are offered as chips to add.
        val more = state.command.paramDefinitions.orEmpty().filter { it.id !in added }
        parameterAdapter.submitList(more)
        autoCompleteAdapter.submitList(state.choices)
        autoCompleteList.isVisible = state.choices.isNotEmpty()
        // The chips hide while choices show, so only one overlay is visible at a time.
        parameterList.isVisible = more.isNotEmpty() && state.choices.isEmpty()
    }

    /** Renders the state, and asks the app for choices while an auto-complete parameter has the focus. */
    private fun update(state: CommandInputState) {
        // A request is made only when an auto-complete parameter has the focus and the command has
        // an app. Otherwise old choices are cleared.
        val focused = state.focusedParameter?.takeIf { it.param.autoComplete }
        val appId = state.command.appId
        if (focused == null || appId == null) return render(state.copy(choices = emptyList()))
        // Rendered before the request, so input is not held up; choices arrive later.
        render(state)
        // Choices show only if the same parameter still has the focus when they arrive, so a late
        // answer for an earlier field is dropped.
        scope.launch {
            runSuspendCatching {
                // Every parameter's value is sent, with the focused one flagged.
                val args = state.paramStates.map { AutoCompleteArg(it.param == focused.param, it.param.name, it.inputValue) }
                api.autoComplete(appId, state.command.id, CallCommandAutoCompleteRequestBody(chatInput(), args, language())).choices.orEmpty()
            }.onSuccess { choices ->
                commandState?.takeIf { it.focusedParameter?.param == focused.param }?.let { render(it.copy(choices = choices)) }
            }
        }
    }

    private fun addParameter(definition: ParamDefinition) {
        val state = commandState ?: return
        // An added parameter starts empty and takes the focus, which may start auto-complete for
        // it.
        update(state.updateParamState(CommandParamState(definition, "", IntRange.EMPTY, true, false)).copy(focusedElement = FocusedElement.Param(definition.id)))
    }

    private fun chooseChoice(choice: Choice) {
        val state = commandState ?: return
        val focused = state.focusedParameter ?: return
        val value = choice.valueAsString.orEmpty()
        // The choice's value replaces the input with the caret at its end, so "Large" gives
        // selection 5..5, and the choices close.
        render(state.updateParamState(focused.copy(inputValue = value, selection = IntRange(value.length, value.length))).copy(choices = emptyList()))
    }

    override fun onCommandModeCancel() = exitCommandMode()

    override fun onCommandExecuteButtonClick() = execute()

    override fun onPlaceholderBackPressed() {
        val state = commandState ?: return
        // Backing out of an empty placeholder moves into the last parameter, or leaves command
        // mode when there is none.
        state.paramStates.lastOrNull()?.let { update(state.copy(focusedElement = FocusedElement.Param(it.param.id))) } ?: exitCommandMode()
    }

    override fun onCommandNextClick() {
        val state = commandState ?: return
        // With parameters a and b, focus on a moves to b. Focus on b moves to the placeholder if
        // the state has one, else the command runs. Focus on the placeholder (index -1) runs the
        // command.
        val index = state.paramStates.indexOf(state.focusedParameter)
        val next = state.paramStates.getOrNull(index + 1)?.takeIf { index >= 0 }
        when {
            next != null -> update(state.copy(focusedElement = FocusedElement.Param(next.param.id)))
            index >= 0 && state.placeholderState != null -> update(state.copy(focusedElement = FocusedElement.Placeholder))
            else -> execute()
        }
    }

    override fun onChipRemoved(paramId: String) {
        val state = commandState ?: return
        // Removing a chip moves the focus to the placeholder.
        update(state.copy(paramStates = state.paramStates.filter { it.param.id != paramId }, focusedElement = FocusedElement.Placeholder))
    }

    override fun onFocusedElementChange(element: FocusedElement) {
        commandState?.let { update(it.copy(focusedElement = element)) }
    }

    override fun onChipStateChanged(state: CommandParamState) {
        // The chip keeps its own caret.
        commandState?.let { update(it.updateParamState(state.copy(selection = IntRange.EMPTY))) }
    }

    /** Required parameters must be filled and every value valid; then the app runs the command. */
    private fun execute() {
        val state = commandState ?: return
        // Marks required parameters for the empty check, so an empty required value can show as an
        // error.
        val checked = state.copy(paramStates = state.paramStates.map { it.copy(needEmptyValidation = it.param.required) }, choices = emptyList())
        val invalid = checked.paramStates.firstOrNull { it.commandParamStateType is CommandParamStateType.Error }
        // The first invalid parameter takes the focus, and nothing is sent.
        if (invalid != null) return render(checked.copy(focusedElement = FocusedElement.Param(invalid.param.id)))
        // A command without an app id does nothing.
        val appId = checked.command.appId ?: return
        // isProcessing holds for the call and is reset on failure.
        render(checked.copy(isProcessing = true))
        scope.launch {
            runSuspendCatching {
                // Each parameter's value object is unwrapped to its raw value.
                val input = checked.createParamMap().mapValues { it.value.value }
                api.callCommand(appId, checked.command.id, CallCommandRequestBody(CallCommandRequestBody.Input(chatId, "userChat"), input, Trigger.Manual, language())).message
            }.onSuccess { message ->
                exitCommandMode()
                message?.let { addMessages(listOf(it)) }
            }.onFailure {
                // Failure keeps command mode and the filled parameters, so the user can run the
                // command again.
                render(checked.copy(isProcessing = false))
                Toast.show(this@ChatActivity, errorText(it))
            }
        }
    }

    /** The server's message for a refused call, else the temporary error. */
    private fun errorText(throwable: Throwable): String {
        // Example: a refused call with body {"message":"Out of stock"} shows that text. A network
        // error, or a body without a string message, shows the Unknown error's text.
        val message = (throwable as? HttpException)?.response()?.errorBody()?.string()
            ?.let { runCatching { JsonParser.parseString(it).asJsonObject["message"].asString }.getOrNull() }
        val type = message?.let { ActionHandlerErrorType.Exception(Throwable(it)) } ?: ActionHandlerErrorType.Unknown
        return when (val spec = type.toTextSpec()) {
            is TextSpec.Plain -> spec.text.orEmpty()
            is TextSpec.Translate -> ResUtils.getString(this, spec.key)
        }
    }

    private fun chatInput() = CallCommandAutoCompleteRequestBody.Input(chatId, "userChat")

    /**
     * The plug-in's language setting as text.
     */
    private fun language() = SettingsStore.get().language.get().toString()

    companion object {
        // The extra key for the chat id; onCreate finishes when it is missing.
        const val EXTRA_CHAT_ID = "chatId"

        // A null chat id still builds the intent, and the screen then closes itself.
        fun intent(context: Context, chatId: String?): Intent = Intent(context, ChatActivity::class.java).putExtra(EXTRA_CHAT_ID, chatId)

        /** Makes a new user chat on the server and opens it, then runs [onOpen]. */
        fun openNewChat(context: Context, scope: CoroutineScope, onOpen: () -> Unit = {}) {
            // If creating the chat fails, nothing opens and onOpen is skipped.
            scope.launch {
                runSuspendCatching { checkNotNull(ApiService.frontApi.createUserChat().userChat) }.onSuccess {
                    context.startActivity(intent(context, it.id))
                    onOpen()
                }
            }
        }
    }
}
