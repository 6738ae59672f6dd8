/*
 * Stateless Android helpers that answer two device questions: whether the active network uses
 * Wi-Fi or cellular transport, and whether an app with a given package name is installed. Each
 * asks the system service for the context passed in and keeps no state between calls. The object
 * also holds private rectangle sizes and calendar field names as constants.
 */
package com.jalnevan.tonymolyapp.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object Utils {

    private val TAG = Utils::class.java.simpleName

    private val SMALL_RECT = Rect(0, 0, 61, 91)
    private val MEDIUM_RECT = Rect(0, 0, 81, 121)
    private val LARGE_RECT = Rect(0, 0, 91, 141)
    private val XLARGE_RECT = Rect(0, 0, 101, 161)

    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class Visibility

    /**
     * Listed in the order of java.util.Calendar's field constants, so index 0 is ERA and index 16
     * is DST_OFFSET.
     */
    private val CALENDAR_FIELD_NAMES = arrayOf(
            "ERA",
            "YEAR",
            "MONTH",
            "WEEK_OF_YEAR",
            "WEEK_OF_MONTH",
            "DAY_OF_MONTH",
            "DAY_OF_YEAR",
            "DAY_OF_WEEK",
            "DAY_OF_WEEK_IN_MONTH",
            "AM_PM",
            "HOUR",
            "HOUR_OF_DAY",
            "MINUTE",
            "SECOND",
            "MILLISECOND",
            "ZONE_OFFSET",
            "DST_OFFSET")

    /**
     * Returns false when there is no active network or its capabilities can't be read, and also
     * when the network uses only another transport such as Ethernet.
     */
    fun hasNetworkConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false, while any other exception propagates.
     */
    fun isPackageInstalled(context: Context, packagename: String): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

}
