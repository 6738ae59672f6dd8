/*
 * Compiles each website url string into a Regex on update; an invalid pattern throws there.
 */
package com.dordavel.channel.plugin.android.model.repo

import io.channel.plugin.android.store.DocumentStore

data class WebsiteUrlsRepo(val websiteUrls: List<String>?) : BaseRepo {
    override fun update() {
        DocumentStore.get().webSiteUrlRegexes.set(websiteUrls.orEmpty().map { Regex(it) })
    }
}
