/*
 * When the observed shop list comes back null or empty and location permissions are granted, this
 * centres the map on the device location. The observer uses the fragment as lifecycle owner, so
 * the check runs again on each emission. With no known location it only sets needsInitialMove,
 * leaving the move for later.
 */
package ua.com.wl.presentation.screens.establishments.map

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.LatLng
import maps.currentZoom
import ua.com.wl.utils.LocationPermissions

fun MapFragment.moveToLocation(activity: FragmentActivity) {
    viewModel?.shops?.observe(this@moveToLocation, Observer {
        if (it.isNullOrEmpty() && LocationPermissions.isGranted(
                activity.applicationContext,
                LocationPermissions.permissions
        ))       {
            val location = findLocation()
            if (location == null) {
                needsInitialMove = true

            } else {
                googleMap?.run {
                    if (isMyLocationEnabled)
                        // The camera only moves when the my-location layer is on, to the current
                        // zoom minus 5.
                        moveCamera(LatLng(location.latitude, location.longitude), currentZoom(this) - 5)
                }
            }
        }
    })
}
