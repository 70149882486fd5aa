/*
 * Builds spanned text for a MaterialTextView: a resend-SMS prompt whose look depends on whether
 * resending is allowed, and an underlined string for the privacy policy.
 */
package ua.com.wl.presentation.views.binding

import android.text.SpannableStringBuilder
import android.text.SpannedString
import colors.getColorCompat
import com.google.android.material.textview.MaterialTextView
import spans.color
import spans.span
import spans.underline
import ua.com.wl.oilstart.R

fun MaterialTextView.setResendSmsText(
    nextSmsInterval: String?,
    enabledResendButton: Boolean
) {
    // When resending is allowed, the whole prompt is an underlined dark blue link; otherwise grey
    // timer text is followed by a space and the underlined dark blue seconds.
    val spannableText = if (enabledResendButton) {
        span {
            val string = context.getString(R.string.SEND_ONE_MORE_TIME)
            underline(color(context.getColorCompat(R.color.color_secondary_dark_blue), string))
        }
    } else {
        // SpannedString keeps a fixed copy of the builder's text and spans.
        SpannedString(SpannableStringBuilder().apply {
            append(span {
                val string = context.getString(R.string.SEND_ONE_MORE_TIME_TIMER)
                color(context.getColorCompat(R.color.color_text_grey), string)
            })
            append(" ")
            append(span {
                // Only this part holds nextSmsInterval, so the countdown value is the part shown
                // underlined.
                val string = context.getString(R.string.SECONDS, nextSmsInterval)
                underline(color(context.getColorCompat(R.color.color_secondary_dark_blue), string))
            })
        })
    }

    text = spannableText
}

fun MaterialTextView.setUnderlineText(textPrivacyPolicy: String) {
    val spannableText = span {
        underline(textPrivacyPolicy)
    }
    text = spannableText
}
