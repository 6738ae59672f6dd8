/*
 * Two presenters drive the screen. LoungePresenter fetches the lounge data, tracks whether the
 * user is blocked and reports through updateLoungeDataState and showConstraintError.
 * HomeScreenPresenter turns that data into home content, calling back onChatsChange,
 * onUserChatsChange, onContactsChange, onAppWidgetStateChange and the media and action methods.
 * updateLoungeDataState forwards every state to the home presenter and mirrors it on the chats
 * loading box. homePresenter must exist before any click reaches it, so onCreate builds it right
 * after setting the content view and before wiring listeners; onDestroy releases both presenters.
 */
package com.dordavel.channel.plugin.android.activity.lounge

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.base.navigation.OnGlobalNavigationButtonClickListener
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.bundle.LoungeBundleState
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.model.entity.LoungeMedia
import com.dordavel.channel.plugin.android.model.rest.AppWidgetInstallation
import com.dordavel.channel.plugin.android.store.binder.Binder1
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.feature.chat.model.toTextSpec
import io.channel.plugin.android.feature.lounge.LoungeContract
import io.channel.plugin.android.feature.lounge.LoungePresenter
import io.channel.plugin.android.feature.lounge.navigation.LoungeNavigationTab
import io.channel.plugin.android.feature.lounge.screens.LoungeScreenType
import io.channel.plugin.android.feature.lounge.screens.chats.adapter.ChatsScreenAdapter
import io.channel.plugin.android.feature.lounge.screens.chats.listener.OnChatItemClickListener
import io.channel.plugin.android.feature.lounge.screens.chats.loader.ChatsScreenLoadingView
import io.channel.plugin.android.feature.lounge.screens.home.HomeScreenContract
import io.channel.plugin.android.feature.lounge.screens.home.HomeScreenPresenter
import io.channel.plugin.android.feature.lounge.screens.home.view.AppWidgetsView
import io.channel.plugin.android.feature.lounge.screens.home.view.BrandCoverImageView
import io.channel.plugin.android.feature.lounge.screens.home.view.IntegratedMessengersCardView
import io.channel.plugin.android.feature.lounge.screens.home.view.MainChatCardView
import io.channel.plugin.android.feature.lounge.screens.home.view.WelcomeChatCardView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.text.getText
import io.channel.plugin.android.presentation.common.message.model.BadgeItem
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.presentation.common.message.view.BubbleView
import io.channel.plugin.android.selector.bindChannel
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.PageStore
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.util.AppearanceProvider
import io.channel.plugin.android.view.ChLoadingBox
import io.channel.plugin.android.view.error.ChannelErrorView
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.IdleState
import io.channel.plugin.android.view.loadingbox.model.LoadState
import io.channel.plugin.android.view.loadingbox.model.LoadingState

/**
 * The messenger's lounge: the home and chats screens under the tab bar. Home shows the channel,
 * the user's main chat with the unread ones, or the welcome card with the messengers; and the
 * app widgets. The chats screen lists all of the user's chats, with the tab's badge. A tap opens
 * a chat, a long press leaves it. A blocked user sees the constraint error.
 */
internal class LoungeActivity : AppCompatActivity(), LoungeContract.View, HomeScreenContract.View, OnIntegrationClickListener {
    /**
     * Built at construction because it needs only this view; homePresenter waits for onCreate,
     * since it needs packageManager and a context.
     */
    private val presenter = LoungePresenter(this)
    private lateinit var homePresenter: HomeScreenPresenter
    /**
     * Tab positions index this list: position 0 is Home and 1 is Chats, and the tab listener maps
     * positions back through it.
     */
    private val screens = listOf(LoungeScreenType.Home, LoungeScreenType.Chats)

    private val home by view<ChLoadingBox>(R.id.ch_loading_box_lounge_home)
    private val chats by view<ChLoadingBox>(R.id.ch_loading_box_lounge_chats)
    private val tab by view<LoungeNavigationTab>(R.id.ch_navigation_lounge)
    private val mainChat by view<MainChatCardView>(R.id.ch_view_lounge_main_chat)
    private val recentChats by view<ViewGroup>(R.id.ch_layout_lounge_recent_chats)
    private val welcome by view<WelcomeChatCardView>(R.id.ch_view_lounge_welcome)
    private val messengers by view<IntegratedMessengersCardView>(R.id.ch_view_lounge_messengers)
    private val appWidgets by view<AppWidgetsView>(R.id.ch_view_lounge_app_widgets)
    private val readAll by view<View>(R.id.ch_button_lounge_read_all)
    private val media by view<ChLoadingBox>(R.id.ch_loading_box_lounge_media)

    /**
     * Built with the activity; its callbacks reach homePresenter only when tapped, by which time
     * onCreate has set it.
     */
    private val chatsAdapter: ChatsScreenAdapter = ChatsScreenAdapter(object : OnChatItemClickListener {
        override fun onClick(chatId: String) = openChat(chatId)

        // Gone from home and the list once the server has it left.
        override fun onLongClick(chatId: String) = homePresenter.leaveChat(chatId)
    })

    /**
     * Each view property looks up its id on first read and keeps the result, so it must first be
     * read after setContentView, or the lookup finds nothing and that result is kept.
     */
    private fun <T : View> view(id: Int) = lazy { findViewById<T>(id) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ch_activity_lounge)
        homePresenter = HomeScreenPresenter(this, packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY), AppearanceProvider(this))
        tab.setTabItems(screens)
        tab.setSelectedTabIconColor(ColorSpec.Semantic(R.color.ch_cobalt))
        // Exactly one loading box shows: the selected screen's own.
        tab.setOnTabPositionSelectedListener { position ->
            home.isVisible = screens[position] == LoungeScreenType.Home
            chats.isVisible = screens[position] == LoungeScreenType.Chats
        }
        findViewById<RecyclerView>(R.id.ch_recycler_lounge_chats).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatsAdapter
        }
        // One finish-the-activity listener serves both the chats screen's exit button and its
        // loading view's.
        val exit = OnGlobalNavigationButtonClickListener { finish() }
        findViewById<GlobalNavigation>(R.id.ch_gnb_lounge_chats).apply {
            setTitleKey("ch.tab_title.user_chats")
            addButton(GlobalNavigation.Button.EXIT)
            setButtonClickListener(exit)
        }
        findViewById<ChatsScreenLoadingView>(R.id.ch_view_lounge_chats_loading).setOnGlobalNavigationButtonClickListener(exit)
        // Every error retry, on home, media, chats or the constraint error, refetches all lounge
        // data, not just its own part.
        home.onErrorRefreshClickListener = presenter::fetchLoungeData
        media.onErrorRefreshClickListener = presenter::fetchLoungeData
        chats.onErrorRefreshClickListener = presenter::fetchLoungeData
        findViewById<ChannelErrorView>(R.id.ch_error_lounge_constraint).apply {
            setState(ChannelErrorView.State.InvalidAccess)
            setOnRefreshClickListener(presenter::fetchLoungeData)
        }
        // Home's main chat card opens on tap and leaves on long press, like the chats list.
        mainChat.onChatClick = ::openChat
        mainChat.onChatLongClick = homePresenter::leaveChat
        welcome.onNewChatClick = { ChatActivity.openNewChat(this, lifecycleScope) }
        readAll.setOnClickListener { homePresenter.readAll() }
        appWidgets.onAppWidgetClick = homePresenter::triggerAppWidget

        // Home is set up before bindFetchLoungeData can deliver a first state, which
        // updateLoungeDataState forwards to homePresenter.
        homePresenter.init()
        presenter.bindFetchLoungeData()
        // The user's blocked flag, a null user counting as not blocked, feeds the constraint
        // state; this binding is handed to presenter, as is the channel one below.
        Binder1(UserStore.get().user).bind { presenter.setUserConstrainted(it?.blocked == true) }.bind(presenter)
        bindChannel { channel ->
            val cover = findViewById<BrandCoverImageView>(R.id.ch_view_lounge_brand_cover)
            // The cover shows only when the channel has a cover image URL, and is drawn with that
            // image and its cover color.
            cover.isVisible = channel?.coverImageUrl != null
            channel?.coverImageUrl?.let { cover.setBrandCover(it, ColorSpec.Argb(Color.parseColor(channel.coverImageColor))) }
        }.bind(presenter)
    }

    // While a messenger screen shows, new messages come to it rather than as popups.
    override fun onResume() {
        super.onResume()
        GlobalStore.get().messengerState.set(true)
    }

    override fun onPause() {
        super.onPause()
        GlobalStore.get().messengerState.set(false)
    }

    override fun onDestroy() {
        presenter.release()
        homePresenter.release()
        super.onDestroy()
    }

    private fun openChat(chatId: String) {
        // chatIntent may give null, and then nothing opens.
        ChannelIO.chatIntent(this, chatId)?.let(::startActivity)
    }

    override fun showConstraintError(show: Boolean) {
        findViewById<View>(R.id.ch_error_lounge_constraint).isVisible = show
    }

    override fun updateLoungeDataState(state: LoungeBundleState) {
        homePresenter.updateLoungeDataState(state)
        // Lounge states map one to one onto the chats box; Idle carries no data, hence
        // IdleState(Unit).
        chats.setState(
            when (state) {
                is LoungeBundleState.Idle -> IdleState(Unit)
                LoungeBundleState.Loading -> LoadingState
                is LoungeBundleState.Error -> ErrorState(state.error)
            }
        )
    }

    override fun getPage(): String? = PageStore.get().page.get()

    override fun onHomeStateChange(state: LoadState<Unit>) = home.setState(state)

    override fun onChatsChange(mainChatItem: ChatMessageContentItem?, unreadChatItems: List<ChatMessageContentItem>) {
        // The main chat card and the welcome card exclude each other: a null main chat shows the
        // welcome card instead.
        mainChat.isVisible = mainChatItem != null
        mainChatItem?.let(mainChat::setItem)
        welcome.isVisible = mainChatItem == null
        findViewById<View>(R.id.ch_card_lounge_recent_chats).isVisible = unreadChatItems.isNotEmpty()
        // The unread bubbles are rebuilt from scratch on every change, each opening its own chat,
        // and an empty list hides the whole card.
        recentChats.removeAllViews()
        unreadChatItems.forEach { item ->
            recentChats.addView(BubbleView(this).apply {
                setItem(item)
                setOnClickListener { openChat(item.chatId) }
            })
        }
    }

    override fun onUserChatsChange(userChatItems: List<ChatMessageContentItem>) {
        chatsAdapter.setItems(userChatItems) {}
        // Only Alert badges add to the alert count and only Unread badges to the unread count;
        // e.g. rows with Alert 2, Unread 5 and Alert 1 give 3 alerts and 5 unread on the Chats
        // tab.
        val alert = userChatItems.sumOf { (it.badgeItem as? BadgeItem.Alert)?.alert ?: 0 }
        tab.showBadge(alert, userChatItems.sumOf { (it.badgeItem as? BadgeItem.Unread)?.unread ?: 0 }, LoungeScreenType.Chats)
    }

    override fun onContactsChange(contacts: List<Contact>) {
        // The messengers card hides with no contacts, yet setContacts still runs, with this
        // activity receiving the buttons' link, call and messenger clicks.
        messengers.isVisible = contacts.isNotEmpty()
        messengers.setContacts(contacts, this)
    }

    override fun onReadingChange(isReading: Boolean) {
        // Read all stays disabled while a read is in progress, so repeated taps start nothing
        // more.
        readAll.isEnabled = !isReading
    }

    override fun onWebActionHandled(url: String) = Executor.executeLinkAction(this, url, LinkType.URL)

    override fun onActionErrorHandled(type: ActionHandlerErrorType) =
        Toast.makeText(this, type.toTextSpec().getText(this), Toast.LENGTH_SHORT).show()

    /**
     * A connect link opens as a plain URL, the same way web actions do.
     */
    override fun onConnectFetch(url: String) = Executor.executeLinkAction(this, url, LinkType.URL)

    override fun onAppWidgetStateChange(appWidgetInstallations: List<AppWidgetInstallation>) {
        // The widgets card hides when there are no installations.
        findViewById<View>(R.id.ch_card_lounge_app_widgets).isVisible = appWidgetInstallations.isNotEmpty()
        appWidgets.setAppWidgetInstallations(appWidgetInstallations)
    }

    /**
     * Only the home scroll view returns to the top; the chats list keeps its position.
     */
    override fun scrollToTop() = findViewById<View>(R.id.ch_scroll_lounge_home).scrollTo(0, 0)

    // The plug-in has no WAM screen to open it in.
    override fun onWamActionHandled(result: ActionHandledResult.Success.Wam) = onActionErrorHandled(ActionHandlerErrorType.NotSupportedVersion)

    /**
     * Since no WAM screen opens, there is nothing to close.
     */
    override fun onWamCloseHandled() = Unit

    /** The channel's media posts in a row; a tap opens the post. */
    override fun onLoungeMediaStateChange(state: LoadState<List<LoungeMedia>>) {
        // The media box is made visible for every state, so loading and error states show as well
        // as posts.
        media.isVisible = true
        media.setState(state) { posts ->
            val row = findViewById<ViewGroup>(R.id.ch_layout_lounge_media)
            // Each tile is a 96 dp square with a twelfth of that as end margin, e.g. 192 px tiles
            // get 16 px gaps; the row is cleared first so tiles don't pile up across states.
            val size = Utils.dpToPx(96f).toInt()
            row.removeAllViews()
            posts.forEach { post ->
                row.addView(ImageView(this).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    GlideManager.with(context).load(post.imageUrl).into(this)
                    setOnClickListener { onLinkClick(post.url) }
                }, ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = size / 12 })
            }
        }
    }

    override fun onLinkClick(link: String?) {
        // A null link is ignored; any other opens as a URL through the shared link executor.
        link?.let { Executor.executeLinkAction(this, it, LinkType.URL) }
    }

    /**
     * Dial only fills in the number and the user still places the call, so no call permission is
     * needed.
     */
    override fun onCallClick(number: String) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))

    override fun onMessengerClick(name: String) = homePresenter.fetchConnect(name)
}
