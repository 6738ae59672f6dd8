package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates a layout as a generated view binding does: with the parent's layout params, and
 * added to the parent when [attachToRoot].
 */
internal fun inflateBinding(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToRoot: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attachToRoot) parent!!.addView(it) }
