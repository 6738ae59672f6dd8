/*
 * Entities carrying a nullable updatedAt value, typed as Long.
 */
package com.dordavel.channel.plugin.android.model.entity

interface UpdatableEntity {
    val updatedAt: Long?
}
