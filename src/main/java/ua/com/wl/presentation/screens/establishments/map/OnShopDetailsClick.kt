/*
 * Opens details for the selected shop. It does nothing when no shop is selected or no navigation
 * controller is found.
 */
package ua.com.wl.presentation.screens.establishments.map

import android.view.View
import navigation.findNavControllerSafely
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.screens.establishments.EstablishmentDetailsAction

fun MapFragment.onShopDetailsClick(view: View) {
    selectedShopId?.let { shopId ->
        findNavControllerSafely(this, R.id.establishmentsFragment)?.navigate(
            EstablishmentDetailsAction(shopId = shopId)
        )
    }
}
