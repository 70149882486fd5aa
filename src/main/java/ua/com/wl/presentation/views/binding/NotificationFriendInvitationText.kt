/*
 * Fills the friend-invitation message resource with the first argument; an empty list throws
 * IndexOutOfBoundsException and extra entries are ignored.
 */
package ua.com.wl.presentation.views.binding

import androidx.appcompat.widget.AppCompatTextView
import ua.com.wl.oilstart.R

internal class NotificationFriendInvitationText(private val view: AppCompatTextView) : (List<String>) -> String {
    override fun invoke(locArgs: List<String>): String =
        view.context.getString(
            R.string.MESSAGE_FRIEND_INVITATION,
            locArgs[0]
        )
}
