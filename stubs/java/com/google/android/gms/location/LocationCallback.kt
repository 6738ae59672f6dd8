// Stand-in for play-services-location's LocationCallback.
package com.google.android.gms.location

abstract class LocationCallback {
    open fun onLocationAvailability(availability: LocationAvailability) {}

    open fun onLocationResult(locationResult: LocationResult) {}
}
