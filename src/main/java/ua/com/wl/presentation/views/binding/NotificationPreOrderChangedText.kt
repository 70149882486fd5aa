/*
 * Fills the pre-order-changed message resource with the first argument; an empty list throws
 * IndexOutOfBoundsException and extra entries are ignored.
 */
package ua.com.wl.presentation.views.binding

import androidx.appcompat.widget.AppCompatTextView
import ua.com.wl.oilstart.R

internal class NotificationPreOrderChangedText(private val view: AppCompatTextView) : (List<String>) -> String {
    override fun invoke(locArgs: List<String>): String =
        view.context.getString(
            R.string.MESSAGE_PRE_ORDER_INFORMATION_CHANGED_ARGS,
            locArgs[0]
        )
}
