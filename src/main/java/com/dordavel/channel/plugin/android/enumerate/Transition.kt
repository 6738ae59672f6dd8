package com.dordavel.channel.plugin.android.enumerate

/**
 * The animation a screen change runs; NONE runs none.
 */
enum class Transition { NONE }
