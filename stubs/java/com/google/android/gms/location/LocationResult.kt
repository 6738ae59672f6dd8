// Stand-in for play-services-location's LocationResult.
package com.google.android.gms.location

import android.location.Location

/**
 * Has no lastLocation, unlike play-services-location's LocationResult, which also gives the newest
 * location of the list.
 */
class LocationResult(val locations: List<Location>) {
    override fun toString() = "LocationResult[locations: $locations]"
}
