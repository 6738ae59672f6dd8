/*
 * Implementations differ only in which stores their update writes to.
 */
package com.dordavel.channel.plugin.android.model.repo

/**
 * A parsed response that puts its contents into the stores.
 */
interface BaseRepo {
    fun update()
}
