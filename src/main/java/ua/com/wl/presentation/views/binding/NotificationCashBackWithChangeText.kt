/*
 * Fills the cash-back-with-change message resource with the first five arguments, in order, and a
 * list shorter than five throws IndexOutOfBoundsException.
 */
package ua.com.wl.presentation.views.binding

import androidx.appcompat.widget.AppCompatTextView
import ua.com.wl.oilstart.R

internal class NotificationCashBackWithChangeText(private val view: AppCompatTextView) : (List<String>) -> String {
    override fun invoke(locArgs: List<String>): String =
        view.context.getString(
            R.string.MESSAGE_CASH_BACK_WITH_CHANGE_ARGS,
            locArgs[0],
            locArgs[1],
            locArgs[2],
            locArgs[3],
            locArgs[4]
        )
}
