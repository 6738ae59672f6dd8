/*
 * Preview data for a linked page; url, width and height come from Previewable, the rest describe
 * the page.
 */
package com.dordavel.channel.plugin.android.model.rest

import com.dordavel.channel.plugin.android.model.entity.Previewable

data class WebPage(
    override val url: String?,
    val title: String?,
    val previewUrl: String?,
    val publisher: String?,
    override val width: Int?,
    override val height: Int?,
) : Previewable
