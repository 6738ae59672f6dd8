/*
 * Bot, Manager and Channel implement it, so a sender can fall back among them.
 */
package io.channel.plugin.android.model.entity

/**
 * Whoever a message shows as its sender.
 */
interface ProfileEntity {
    val avatarUrl: String?
    val name: String?
}
