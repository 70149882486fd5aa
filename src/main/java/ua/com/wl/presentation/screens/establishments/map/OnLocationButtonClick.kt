/*
 * Turns on my-location, then centres the camera on the device location at the current zoom minus
 * 5. With no known location it sets needsInitialMove instead.
 */
package ua.com.wl.presentation.screens.establishments.map

import android.view.View
import com.google.android.gms.maps.model.LatLng
import maps.currentZoom

fun MapFragment.onLocationButtonClick(view: View) {
    enableMyLocation(true, 1)

    val location = findLocation()
    if (location == null) {
        needsInitialMove = true

    } else {
        googleMap?.run {
            if (isMyLocationEnabled)
                moveCamera(LatLng(location.latitude, location.longitude), currentZoom(this) - 5)
        }
    }
}
