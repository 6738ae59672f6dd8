/*
 * Keeps the current Appearance, starting at LIGHT, in one shared instance. getCurrentAppearance
 * reads that value through get() and passes it to orElse with LIGHT as the fallback.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

internal class AppearanceStore : Store() {
    companion object {
        @JvmStatic
        fun get(): AppearanceStore = getInstance(AppearanceStore::class.java)

        @JvmStatic
        fun getCurrentAppearance(): Appearance = get().appearance.get().orElse(Appearance.LIGHT)
    }

    val appearance = State(defaultValue = Appearance.LIGHT)

    /**
     * Nothing is reset here, so the stored appearance keeps its value when reset() runs.
     */
    override fun reset() { }
}
