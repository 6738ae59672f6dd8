/*
 * The plug-in's theme choice: light, dark, or following the system setting.
 */
package io.channel.plugin.android.open.model

enum class Appearance {
    LIGHT,
    DARK,
    SYSTEM
}
