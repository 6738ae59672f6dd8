/*
 * Callbacks to hide the splash now or after a delay, implemented by MainActivity.
 */
package com.jalnevan.tonymolyapp.ui

interface SplashEventListener {
    fun onHideDealySplash(delay: Long)

    fun onHideSplash()
}
