/*
 * Opens the city filter from the establishments destination. It passes the filtered city id, or -1
 * when there is none.
 */
package ua.com.wl.presentation.screens.establishments.map

import android.view.View
import navigation.findNavControllerSafely
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.screens.establishments.CityFilterAction

fun MapFragment.onCityFilterClick(view: View) {
    findNavControllerSafely(this, R.id.establishmentsFragment)?.navigate(
        CityFilterAction(cityId = viewModel?.filteredCityId ?: -1)
    )
}
