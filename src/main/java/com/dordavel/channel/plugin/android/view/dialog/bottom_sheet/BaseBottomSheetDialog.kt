/*
 * A bottom sheet dialog whose single-view addContentView forwards to setContentView, so each call
 * replaces the sheet's content.
 */
package com.dordavel.channel.plugin.android.view.dialog.bottom_sheet

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The plug-in's bottom sheet: a view fills it. */
open class BaseBottomSheetDialog(context: Context) : BottomSheetDialog(context) {
    fun addContentView(view: View) = setContentView(view)
}
