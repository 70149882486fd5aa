/*
 * Fills the shop-reward message resource with the first two arguments; a list shorter than two
 * throws IndexOutOfBoundsException and extra entries are ignored.
 */
package ua.com.wl.presentation.views.binding

import androidx.appcompat.widget.AppCompatTextView
import ua.com.wl.oilstart.R

internal class NotificationShopRewardText(private val view: AppCompatTextView) : (List<String>) -> String {
    override fun invoke(locArgs: List<String>): String =
        view.context.getString(
            R.string.MESSAGE_SHOP_REWARD_ARGS,
            locArgs[0],
            locArgs[1]
        )
}
