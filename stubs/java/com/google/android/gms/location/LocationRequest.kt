// Stand-in for play-services-location's LocationRequest: the settings the app sets.
package com.google.android.gms.location

class LocationRequest private constructor() {
    private var priority = PRIORITY_BALANCED_POWER_ACCURACY
    /**
     * This defaults to one minute, while the library's create() defaults to one hour.
     */
    private var interval = 60_000L
    private var smallestDisplacement = 0f

    fun setPriority(priority: Int) = apply { this.priority = priority }

    fun setInterval(millis: Long) = apply { interval = millis }

    fun setSmallestDisplacement(meters: Float) = apply { smallestDisplacement = meters }

    fun getPriority() = priority

    fun getInterval() = interval

    fun getSmallestDisplacement() = smallestDisplacement

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create() = LocationRequest()
    }
}
