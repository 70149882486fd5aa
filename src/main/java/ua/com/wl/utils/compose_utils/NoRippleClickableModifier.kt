/*
 * Adds click handling that shows no press feedback. composed gives each use site its own state,
 * and the remembered source is handed to clickable with a null indication.
 */
package ua.com.wl.utils.compose_utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Clickable modifier without the ripple indication
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // remember keeps the same interaction source across recompositions, so press state is not
    // recreated on every redraw.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        enabled = true,
        onClickLabel = null,
        role = null,
        interactionSource = interactionSource,
        indication = null,
        onClick = { onClick() }
    )
}
