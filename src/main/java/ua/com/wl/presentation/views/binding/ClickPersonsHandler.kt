package ua.com.wl.presentation.views.binding

import com.google.android.play.core.assetpacks.c1_2
import kotlin.reflect.p_2
import kotlinx.coroutines.channels.c_2
import ua.com.wl.presentation.screens.cart.ordering.OrderingUiEvent

/**
 * Sends ChangePersons built from c1_2.k0 of the text. It does nothing without a channel.
 */
internal class ClickPersonsHandler(
    private val uiEvent: c_2<OrderingUiEvent>?,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (uiEvent != null) {
            p_2.H0(uiEvent, OrderingUiEvent.ChangePersons(c1_2.k0(it)))
        }
    }
}
