/*
 * Binds ordering-screen text views: the payment method label, a label ending in a red asterisk,
 * and a price with two decimals. setPaymentMethod works out the payment options open to the shop,
 * dropping ONLINE while any offer is selected. When exactly one option remains it shows that
 * option and sends it to the optional channel as the chosen method. Otherwise it only shows the
 * shop's stored method or a grey prompt. The three functions share no state and can be called in
 * any order.
 */
@file:JvmName("AttrsOrdering")

package ua.com.wl.presentation.views.binding

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.text.buildSpannedString
import colors.getColorCompat as colorOf
import com.google.android.material.textview.MaterialTextView
import entities.Shop
import kotlinx.coroutines.channels.Channel
import offer.OfferNovelty
import payment.paymentOptions
import spans.color as coloredText
import spans.span as lazySpannable
import ua.com.wl.dlp.data.db.entities.embedded.shop.pre_order.PreOrderPaymentMethod
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.screens.cart.ordering.OrderingUiEvent

/**
 * Does nothing when shop is null, so the view keeps whatever text it had before.
 */
fun setPaymentMethod(
    textView: MaterialTextView,
    shop: Shop?,
    paymentOffers: List<OfferNovelty>?,
    uiEvent: Channel<OrderingUiEvent>?
) {
    if (shop != null) {
        // Offers whose selected flag is null count as not selected, and a null list skips the
        // ONLINE filter.
        val selectedPaymentOffers = paymentOffers?.filter { it.selected == true }
        // Only the second element of the returned pair, the option list, is used below.
        val paymentForShop =
            shop.paymentOptions(textView.context)
        // Online payment is not offered while offers are selected
        val paymentOptions =
            if (selectedPaymentOffers?.isNotEmpty() == true) {
                paymentForShop
                    .second
                    .filter {
                        it.paymentMethod != PreOrderPaymentMethod.ONLINE
                    }
            } else {
                paymentForShop.second
            }

        // Example: the shop allows ONLINE and CASH and one offer is selected, so ONLINE is
        // dropped, one option is left, and CASH is shown and sent. An empty list takes the else
        // branch.
        if (paymentOptions.size == 1) {
            val selectedTypePayment =
                when (paymentOptions[0].paymentMethod) {
                    PreOrderPaymentMethod.ONLINE -> Pair(
                        textView.context?.getString(R.string.ONLINE),
                        textView.context?.colorOf(R.color.color_text_primary)
                    )
                    PreOrderPaymentMethod.CARD -> Pair(
                        textView.context?.getString(R.string.BY_CARD),
                        textView.context?.colorOf(R.color.color_text_primary)
                    )
                    PreOrderPaymentMethod.CASH -> Pair(
                        textView.context?.getString(R.string.CASH),
                        textView.context?.colorOf(R.color.color_text_primary)
                    )
                }
            // The colour span covers the whole label, from 0 to its length.
            textView.text = SpannableString(selectedTypePayment.first).apply {
                setSpan(
                    selectedTypePayment.second?.let { ForegroundColorSpan(it) },
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // trySend does not suspend: if the channel is full or closed, the event is dropped
            // without an exception.
            if (uiEvent != null) {
                uiEvent.trySend(OrderingUiEvent.ChangePaymentMethod(paymentOptions[0].paymentMethod))
            }
        } else {
            // With zero or several options nothing is sent to the channel. A null details or
            // method shows the grey CHOOSE_PAYMENT_TYPE prompt.
            val selectedTypePayment =
                when (shop.details?.paymentMethod) {
                    PreOrderPaymentMethod.ONLINE -> Pair(
                        textView.context?.getString(R.string.ONLINE),
                        textView.context?.colorOf(R.color.color_text_primary)
                    )
                    PreOrderPaymentMethod.CARD -> Pair(
                        textView.context?.getString(R.string.BY_CARD),
                        textView.context?.colorOf(R.color.color_text_primary)
                    )
                    PreOrderPaymentMethod.CASH -> Pair(
                        textView.context?.getString(R.string.CASH),
                        textView.context?.colorOf(R.color.color_text_primary)
                    )
                    else -> Pair(
                        textView.context?.getString(R.string.CHOOSE_PAYMENT_TYPE),
                        textView.context?.colorOf(R.color.color_text_grey)
                    )
                }
            textView.text = SpannableString(selectedTypePayment.first).apply {
                setSpan(
                    selectedTypePayment.second?.let { ForegroundColorSpan(it) },
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}

/**
 * Only the appended asterisk gets the secondary red colour, and the given text keeps the view's
 * default style.
 */
fun setAddAsterisk(textView: MaterialTextView, text: String) {
    textView.text = buildSpannedString {
        append(text)
        append(lazySpannable {
            coloredText(
                textView.context.colorOf(
                    R.color.color_secondary_red
                ),
                textView.context.getString(R.string.asterisk)
            )
        })
    }
}

/**
 * The format uses the default locale, so 12.5 becomes "12.50" or "12,50" before going into the
 * currency_symbols template.
 */
fun setFormattedCurrency(textView: MaterialTextView, value: Float) =
    textView.setText(textView.context.getString(R.string.currency_symbols, "%.2f".format(value)))
