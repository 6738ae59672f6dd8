/*
 * A single-method callback, so a lambda can receive the clicked navigation button.
 */
package com.dordavel.channel.plugin.android.activity.base.navigation

fun interface OnGlobalNavigationButtonClickListener {
    fun onButtonClick(button: GlobalNavigation.Button)
}
