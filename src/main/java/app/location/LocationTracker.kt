/*
 * Wraps the fused location provider for two kinds of read: a one-off cached fix and a short-lived
 * update request. Both paths first check that fine or coarse location permission is granted.
 * Otherwise they return without asking the provider for anything. startLocationUpdates stores the
 * caller's callback and registers locationCallback on the main looper. That callback records
 * availability reports in a shared flag. On the next result it pairs the result with the flag in a
 * LocationUpdate, then removes itself.
 */
package app.location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper

import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

import app.logging.AppLogger

@SuppressLint("MissingPermission")
class LocationTracker(private val context: Context) {

    private val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Stays false until the provider reports availability, so a result that arrives before any
     * report is delivered with available set to false.
     */
    private var locationAvailable = false
    /**
     * Replaced on each successful start and not cleared by stopLocationUpdates, so the last
     * callback stays referenced.
     */
    private var callback: ((LocationUpdate) -> Unit)? = null

    // Delivers a single result to the callback, then stops listening.
    private val locationCallback = object : LocationCallback() {

        override fun onLocationAvailability(availability: LocationAvailability) {
            super.onLocationAvailability(availability)
            AppLogger.log("onLocationAvailability availability=$availability")
            locationAvailable = availability.isLocationAvailable
        }

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            AppLogger.log("onLocationResult result=$locationResult")
            // The availability passed on is whatever was last reported, not a value tied to this
            // particular result.
            callback?.invoke(LocationUpdate(locationAvailable, locationResult))
            stopLocationUpdates()
        }
    }

    fun requestLastLocation(callback: (Location) -> Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // Only success is listened for, so a failed lookup or a null fix (no cached location)
            // never invokes the callback.
            client.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    callback(location)
                }
            }
        }
    }

    fun startLocationUpdates(locationResultCallback: ((LocationUpdate) -> Unit)): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            callback = locationResultCallback

            // Updates need at least 10 metres of movement, and the interval is 5000 ms; callbacks
            // run on the main thread.
            client.requestLocationUpdates(
                    LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                            .setSmallestDisplacement(MIN_DISTANCE_METER)
                            .setInterval(MIN_INTERVAL),
                    locationCallback,
                    Looper.getMainLooper()
            )

            return true
        }
        // False means nothing was registered and the stored callback is unchanged.
        return false
    }

    fun stopLocationUpdates() {
        client.removeLocationUpdates(locationCallback)
    }

    companion object {
        private const val MIN_DISTANCE_METER = 10f
        /**
         * 5 * 1000L = 5000 milliseconds, five seconds.
         */
        private const val MIN_INTERVAL = 5 * 1000L
    }
}
