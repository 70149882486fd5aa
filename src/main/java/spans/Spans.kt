/*
 * Wraps text in one span that covers its whole length; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
 * inserted at either edge outside the span. span copies the built text into an immutable
 * SpannedString.
 */
package spans

import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.annotation.ColorInt

private fun CharSequence.spanned(what: Any) =
    SpannableString(this).apply { setSpan(what, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

fun color(@ColorInt color: Int, text: CharSequence): CharSequence = text.spanned(ForegroundColorSpan(color))

fun underline(text: CharSequence): CharSequence = text.spanned(UnderlineSpan())

fun span(block: () -> CharSequence) = SpannedString(block())
