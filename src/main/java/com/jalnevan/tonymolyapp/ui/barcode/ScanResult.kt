/*
 * Outcome of a scan lookup: Success carries a parcelable URL, and Failed carries a message.
 */
package com.jalnevan.tonymolyapp.ui.barcode

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ScanResult {

    @Parcelize
    data class Success(val url: String) : ScanResult(), Parcelable

    data class Failed(val errorMessage: String) : ScanResult()
}
