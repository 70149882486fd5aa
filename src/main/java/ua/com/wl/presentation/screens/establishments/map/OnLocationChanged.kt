/*
 * Stores each location update on the fragment and pushes it to the view model's lastLocation.
 */
package ua.com.wl.presentation.screens.establishments.map

import android.location.Location
import ua.com.wl.core.extensions.lifecycle.updateValue

fun MapFragment.onLocationChanged(location: Location) {
    lastLocation = location
    viewModel?.run { lastLocation.updateValue(location) }
}
