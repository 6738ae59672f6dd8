/*
 * VIEW is the only value, so every BaseView makes its binding at construction.
 */
package io.channel.plugin.android.enumerate

/**
 * When a BaseView makes its binding: VIEW makes it with the view and keeps it as long as the view.
 */
enum class BindingLifecycle {
    VIEW
}
