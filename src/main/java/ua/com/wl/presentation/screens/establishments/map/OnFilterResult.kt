package ua.com.wl.presentation.screens.establishments.map

import extensions.clearFragmentResult

fun MapFragment.onFilterResult(cityId: Int?) {
    // The "city_id" result is cleared before the new city id is applied.
    clearFragmentResult("city_id")
    viewModel?.run {
        filteredCityId = cityId
    }
}
