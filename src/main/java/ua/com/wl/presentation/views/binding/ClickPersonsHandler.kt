package ua.com.wl.presentation.views.binding

import kotlinx.coroutines.channels.Channel
import ua.com.wl.presentation.screens.cart.ordering.OrderingUiEvent

/**
 * Sends ChangePersons with the text as a number. It does nothing without a channel.
 */
internal class ClickPersonsHandler(
    private val uiEvent: Channel<OrderingUiEvent>?,
) : (String) -> Unit {
    override fun invoke(text: String) {
        if (uiEvent != null) {
            uiEvent.trySend(OrderingUiEvent.ChangePersons(text.toInt()))
        }
    }
}
