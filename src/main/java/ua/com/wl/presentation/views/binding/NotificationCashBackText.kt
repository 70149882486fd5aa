/*
 * Fills the cash-back message resource with the first three arguments, and a list shorter than
 * three throws IndexOutOfBoundsException.
 */
package ua.com.wl.presentation.views.binding

import androidx.appcompat.widget.AppCompatTextView
import ua.com.wl.oilstart.R

internal class NotificationCashBackText(
    private val view: AppCompatTextView,
) : (List<String>) -> String {
    override fun invoke(locArgs: List<String>): String =
        view.context.getString(
            R.string.MESSAGE_CASH_BACK_ARGS,
            locArgs[0],
            locArgs[1],
            locArgs[2]
        )
}
