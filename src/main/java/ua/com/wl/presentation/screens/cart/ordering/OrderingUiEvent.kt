/*
 * User actions on the ordering screen: choosing a payment method or changing the number of
 * persons.
 */
package ua.com.wl.presentation.screens.cart.ordering

import ua.com.wl.dlp.data.db.entities.embedded.shop.pre_order.PreOrderPaymentMethod

sealed interface OrderingUiEvent {
    data class ChangePaymentMethod(val paymentMethod: PreOrderPaymentMethod) : OrderingUiEvent
    data class ChangePersons(val persons: Int) : OrderingUiEvent
}
