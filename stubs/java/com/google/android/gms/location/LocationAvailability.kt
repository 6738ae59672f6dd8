// Stand-in for play-services-location's LocationAvailability.
package com.google.android.gms.location

/**
 * Has no static hasLocationAvailability(Intent) or extractLocationAvailability(Intent), which
 * play-services-location's LocationAvailability offers.
 */
class LocationAvailability(val isLocationAvailable: Boolean) {
    override fun toString() = "LocationAvailability[isLocationAvailable: $isLocationAvailable]"
}
