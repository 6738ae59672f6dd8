/*
 * Lets this package use the plug-in's TimeUtils under its own name.
 */
package com.dordavel.channel.plugin.android.util

typealias TimeUtils = io.channel.plugin.android.util.TimeUtils
