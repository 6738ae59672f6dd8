/*
 * Keys the footer categories by their key into one map. A null list gives an empty map, and a
 * repeated key keeps the last category.
 */
package com.dordavel.channel.plugin.android.model.repo

import io.channel.plugin.android.model.api.FooterCategory
import io.channel.plugin.android.store.FooterCategoryStore

data class FooterCategoriesRepo(val footerCategories: List<FooterCategory>?) : BaseRepo {
    override fun update() {
        FooterCategoryStore.get().footerCategoryMap.set(footerCategories.orEmpty().associateBy { it.key })
    }
}
