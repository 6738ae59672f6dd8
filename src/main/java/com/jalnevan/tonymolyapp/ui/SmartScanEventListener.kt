/*
 * Callbacks to open and close the smart-scan panel, implemented by MainActivity.
 */
package com.jalnevan.tonymolyapp.ui

interface SmartScanEventListener {
    fun onShowSmartScan()

    fun onHideSmartScan()
}
