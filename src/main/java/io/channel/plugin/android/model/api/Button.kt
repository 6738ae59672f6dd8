/*
 * A message button: label, optional action and optional colour variant name.
 */
package io.channel.plugin.android.model.api

data class Button(val title: String?, val action: Action?, val colorVariant: String? = null)
