/*
 * Builds a title plus payment choices for a shop; null payment methods yield the title with an
 * empty list.
 */
package payment

import android.content.Context
import entities.Shop
import ua.com.wl.dlp.data.db.entities.embedded.shop.pre_order.PreOrderPaymentMethod
import ua.com.wl.oilstart.R

class PaymentOption(val paymentMethod: PreOrderPaymentMethod)

fun Shop.paymentOptions(context: Context) =
    context.getString(R.string.CHOOSE_PAYMENT_TYPE) to paymentMethods.orEmpty().map(::PaymentOption)
