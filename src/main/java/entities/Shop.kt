/*
 * Describes a shop as the server returns it, with nearly every field nullable. Coordinates arrive
 * as strings. Payment methods appear both as a list and as a single method inside details.
 */
package entities

import city.City
import ua.com.wl.dlp.data.db.entities.embedded.shop.pre_order.PreOrderPaymentMethod

data class Shop(
    val id: Int,
    val name: String?,
    val address: String?,
    val city: City?,
    val chain: Int?,
    val location: Location?,
    val preOrder: PreOrder?,
    val details: Details?,
    val paymentMethods: List<PreOrderPaymentMethod>?,
) {
    data class Location(val latitude: String?, val longitude: String?)

    data class PreOrder(val enabled: Boolean?)

    data class Details(val paymentMethod: PreOrderPaymentMethod?)
}
