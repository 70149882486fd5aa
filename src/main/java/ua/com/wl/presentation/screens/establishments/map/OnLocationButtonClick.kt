package ua.com.wl.presentation.screens.establishments.map

import android.view.View
import com.google.android.play.core.assetpacks.c1_2
import maps.currentZoom

fun MapFragment.onLocationButtonClick(view: View) {
    enableMyLocation(true, 1)

    val location = findLocation()
    if (location == null) {
        needsInitialMove = true

    } else {
        googleMap?.run {
            if (isMyLocationEnabled)
                moveCamera(c1_2.a1(location), currentZoom(this) - 5)
        }
    }
}
