/*
 * Pairs one location result with the availability flag last reported before it.
 */
package app.location

import com.google.android.gms.location.LocationResult

class LocationUpdate(val available: Boolean, val locationResult: LocationResult)
