// Stand-in for play-services-location's FusedLocationProviderClient, reading Android's LocationManager.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /**
     * This is the newest last-known fix among the enabled providers, in an already completed task;
     * the fused client keeps its own blended fix.
     */
    val lastLocation: Task<Location?>
        get() = Tasks.forResult(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        removeLocationUpdates(callback)
        // Only high accuracy uses GPS; every other priority uses the network provider alone.
        val provider = if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = callback.onLocationResult(LocationResult(listOf(location)))
            override fun onProviderEnabled(provider: String) = callback.onLocationAvailability(LocationAvailability(true))
            override fun onProviderDisabled(provider: String) = callback.onLocationAvailability(LocationAvailability(false))
        }
        listeners[callback] = listener
        callback.onLocationAvailability(LocationAvailability(manager.isProviderEnabled(provider)))
        manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, looper)
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
