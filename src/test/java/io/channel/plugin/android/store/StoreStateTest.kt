/*
 * Unit tests pin down the store state containers (State, MapState, EntityMapState) and what
 * Store.destroy does to the singleton stores. observe attaches a listener that appends each
 * notified value to a list, and each test idles the main looper before reading that list, so
 * notifications posted there have arrived.
 */
package io.channel.plugin.android.store

import android.os.Looper
import com.dordavel.channel.plugin.android.model.entity.UpdatableEntity
import io.channel.plugin.android.model.api.FooterCategory
import io.channel.plugin.android.model.entity.Entity
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BaseState
import io.channel.plugin.android.store.state.EntityMapState
import io.channel.plugin.android.store.state.MapState
import io.channel.plugin.android.store.state.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreStateTest {
    /**
     * The least an entity needs: an id to key it and an updatedAt to compare copies.
     */
    private data class Doc(override val id: String, override val updatedAt: Long?) : Entity, UpdatableEntity

    private fun <E> observe(state: BaseState<E>): MutableList<E> =
        mutableListOf<E>().also { seen -> state.attach { seen.add(it) } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun stateNotifiesOnSetOnlyWhenTheCallbackAccepts() {
        // The callback accepts only increases: 2 over 0 notifies, 1 under 2 does not, set with
        // false does not, and reset returns to 0 without notifying.
        val state = State(0) { old, new -> new > old }
        val seen = observe(state)
        state.set(2)
        state.set(1)
        state.set(3, false)
        state.reset()
        idle()
        assertEquals(listOf(2), seen)
        assertEquals(0, state.get())
    }

    @Test
    fun mapStateSetsUpsertsAndRemovesWithNotificationsButResetIsSilent() {
        // Each pair is keyed by its first element.
        val state = MapState<String, Pair<*, *>> { it.first as String }
        val seen = observe(state)
        state.add(listOf("a" to 1, "b" to 2))
        // set replaces the whole map, so the "a" entry from add is gone.
        state.set(listOf("b" to 3, "c" to 4))
        assertEquals(mapOf("b" to ("b" to 3), "c" to ("c" to 4)), state.get())
        assertTrue(state.upsert("c" to 5))
        assertFalse(state.upsert(null))
        state.removeByKey("z")
        state.remove("b" to 3)
        assertEquals("c" to 5, state["c"])
        // A null key reads as absent instead of throwing.
        assertNull(state[null])
        state.reset()
        idle()
        // Four notifications come from add, set, the accepted upsert and one of the two removals;
        // the refused null upsert and reset add none.
        assertEquals(4, seen.size)
        assertTrue(state.get().isEmpty())
    }

    @Test
    fun entityMapStateKeepsTheNewerCopy() {
        val state = EntityMapState<Doc>()
        state.upsert(Doc("1", 10L))
        // An older updatedAt is refused, while an equal one is accepted.
        assertFalse(state.upsert(Doc("1", 5L)))
        assertTrue(state.upsert(Doc("1", 10L)))
        state.add(listOf(Doc("1", 3L), Doc("2", null)))
        // add kept the stored copy at 10 over the older 3, whereas set below replaces everything
        // whatever its age.
        assertEquals(10L, state["1"]?.updatedAt)
        state.set(listOf(Doc("1", 1L)))
        assertEquals(mapOf("1" to Doc("1", 1L)), state.get())
    }

    @Test
    fun storesResetTheirStateButKeepWhatTheyAreMeantToKeep() {
        val global = GlobalStore.get()
        global.bootState.set(true)
        global.jwt.set("token")
        val settings = SettingsStore.get()
        settings.showLauncher.set(true)
        settings.hidePopup.set(true)
        val seen = observe(global.jwt)
        FooterCategoryStore.get().footerCategoryMap.set(mapOf("k" to FooterCategory("k")))
        // destroy empties jwt, hidePopup and the footer categories but keeps bootState and
        // showLauncher; it notifies no listener, and the stores stay the same instances.
        Store.destroy()
        idle()
        assertTrue(seen.isEmpty())
        assertTrue(global.bootState.get())
        assertNull(global.jwt.get())
        assertTrue(settings.showLauncher.get())
        assertFalse(settings.hidePopup.get())
        assertTrue(FooterCategoryStore.get().isEmpty())
        assertTrue(GlobalStore.get() === global)
    }
}
