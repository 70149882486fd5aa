/*
 * Host screen for establishments. Its toolbar is titled from the current navigation destination,
 * and two actions lead to the city filter and to shop details.
 */
package ua.com.wl.presentation.screens.establishments

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import toolbar.ToolbarOwner
import toolbar.toolbarContent
import ua.com.wl.oilstart.R

class EstablishmentsFragment : Fragment(R.layout.fragment_establishments), ToolbarOwner {
    override fun getToolbarContent() = toolbarContent {
        // Read through a lambda, so the title follows whichever destination is current when the
        // toolbar content is evaluated; a destination without a label gives null.
        title { findNavController().currentDestination?.label?.toString() }
    }
}

data class CityFilterAction(val cityId: Int) : NavDirections {
    override val actionId get() = R.id.action_establishments_to_city_filter
    /**
     * city_id is the key CitySelectorFragment reads for the current selection.
     */
    override val arguments get() = bundleOf("city_id" to cityId)
}

data class EstablishmentDetailsAction(val shopId: Int) : NavDirections {
    override val actionId get() = R.id.action_establishments_to_shop_details
    override val arguments get() = bundleOf("shop_id" to shopId)
}
