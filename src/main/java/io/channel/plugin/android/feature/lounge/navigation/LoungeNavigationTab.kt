/*
 * Shows a bottom tab bar for the lounge screens over a blurred copy of the activity content.
 * setTabItems builds one item view per screen type, keeps them in a map keyed by type and adds a
 * tab for each in list order. Later badge and colour calls reach items only through that map, so
 * they do nothing until setTabItems has run. Selection works by index both ways: setPage selects a
 * position and the listener reports one. On attach, the bar's background height and the tab bottom
 * padding grow by the system-bar bottom inset.
 */
package io.channel.plugin.android.feature.lounge.navigation

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.google.android.material.tabs.TabLayout
import com.dordavel.channel.plugin.android.databinding.ChViewLoungeNavigationTabBinding

import io.channel.libs.blurview.RenderScriptBlur
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.feature.lounge.screens.LoungeScreenType
import io.channel.plugin.android.model.color.ColorSpec

import kotlin.jvm.JvmOverloads

internal class LoungeNavigationTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewLoungeNavigationTabBinding>(context, attrs, defStyleAttr) {

    private val tabItemViews = mutableMapOf<LoungeScreenType, LoungeNavigationTabItemView>()

    // The bottom inset already added, so that an attach again adds only what changed.
    private var appliedBottomInset = 0

    /**
     * The context is cast to Activity, so creating this view from any other context throws
     * ClassCastException; the blur samples the activity's content view with radius 8 and keeps
     * updating.
     */
    init {
        binding.chViewNavigationBackground
            .setupWith((context as Activity).findViewById<ViewGroup>(android.R.id.content))
            .setBlurAlgorithm(RenderScriptBlur(context))
            .setBlurRadius(8f)
            .setBlurAutoUpdate(true)
            .setHasFixedTransformationMatrix(true)
    }

    override fun initBinding(): ChViewLoungeNavigationTabBinding {
        return ChViewLoungeNavigationTabBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun createTabItem(customView: View): TabLayout.Tab {
        return binding.chNavigationTab.newTab().setCustomView(customView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When no insets are available, nothing is adjusted and appliedBottomInset keeps its old
        // value.
        val rootWindowInsets = ViewCompat.getRootWindowInsets(this)
            ?: return
        val windowInsets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the difference is added. With a bottom inset of 48, the first attach adds 48, a
        // re-attach at 48 adds 0, and a later 24 adds -24, which shrinks both height and padding
        // back.
        val addedInset = windowInsets.bottom - appliedBottomInset
        appliedBottomInset = windowInsets.bottom

        binding.chViewNavigationBackground.apply {
            layoutParams = layoutParams.apply { height += addedInset }
        }

        binding.chNavigationTab.apply {
            updatePadding(
                bottom = paddingBottom + addedInset
            )
        }
    }

    /**
     * Each call adds another listener and earlier ones stay, so each one fires on a selection;
     * reselecting the current tab reports nothing.
     */
    fun setOnTabPositionSelectedListener(onPositionSelect: (Int) -> Unit) {
        binding.chNavigationTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) = onPositionSelect(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    fun setPage(page: Int) {
        // An index with no tab gives null, so nothing is selected.
        binding.chNavigationTab.getTabAt(page)?.select()
    }

    /**
     * Only items that exist now are tinted; items built by a later setTabItems call do not get
     * this colour.
     */
    fun setSelectedTabIconColor(selectedIconColor: ColorSpec) {
        tabItemViews.values.forEach {
            it.setSelectedIconColor(selectedIconColor)
        }
    }

    /**
     * With a duplicate screen type, both tabs are added but the map keeps only the later view, so
     * badges and colours reach only that one.
     */
    fun setTabItems(screenTypes: List<LoungeScreenType>) {
        tabItemViews.clear()
        binding.chNavigationTab.removeAllTabs()

        screenTypes.map {
            LoungeNavigationTabItemView(context, screenType = it)
                .also { tabItemView -> tabItemViews[it] = tabItemView }
        }
            .map { createTabItem(customView = it) }
            .forEach { binding.chNavigationTab.addTab(it) }
    }

    /**
     * A type with no item in the map is ignored.
     */
    fun showBadge(alert: Int, unread: Int, screenType: LoungeScreenType) {
        tabItemViews[screenType]?.showBadge(alert, unread)
    }

}
