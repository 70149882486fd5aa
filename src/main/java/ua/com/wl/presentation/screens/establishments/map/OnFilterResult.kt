/*
 * Removes the "city_id" navigation result and stores the chosen city, which may be null, as the
 * filter.
 */
package ua.com.wl.presentation.screens.establishments.map

import navigation.removeNavigationResult

fun MapFragment.onFilterResult(cityId: Int?) {
    removeNavigationResult("city_id")
    viewModel?.run {
        filteredCityId = cityId
    }
}
