/*
 * Holds translation info in an entity map state behind one shared instance; reset calls the map's
 * own reset, whereas TeamStore calls clear instead.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.etc.TranslationInfo
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EntityMapState
import kotlin.jvm.JvmStatic

internal class TranslationStore : Store() {
    val translation: EntityMapState<TranslationInfo> = EntityMapState()

    override fun reset() {
        translation.reset()
    }

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(TranslationStore::class.java)
    }
}
