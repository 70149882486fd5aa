/*
 * Checks the text binding adapters on one MaterialTextView built from the launched activity:
 * payment method labels and the events they send, the required-field asterisk, currency
 * formatting, the resend-SMS prompt, notification templates and HTML images. spans pairs each span
 * of a given type on the view's current text with the substring it covers. Assertions can
 * therefore check styling and covered text together. Because the view is lazy, the activity
 * launches only when a test first touches it.
 */
package ua.com.wl.presentation.views.binding

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import entities.Shop
import kotlinx.coroutines.channels.Channel
import offer.OfferNovelty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ua.com.wl.dlp.data.db.entities.embedded.shop.pre_order.PreOrderPaymentMethod.*
import ua.com.wl.oilstart.*
import ua.com.wl.presentation.screens.cart.ordering.OrderingUiEvent
import ua.com.wl.presentation.screens.cart.ordering.OrderingUiEvent.*
import ua.com.wl.presentation.views.adapters.setHtmlText

@RunWith(RobolectricTestRunner::class)
class TextBindingsTest {

    @get:Rule
    val rule = AppRule()

    private val view by lazy { MaterialTextView(rule.launch()) }

    /**
     * The cast to Spanned means this helper needs the last binding to have set spanned text.
     */
    private fun <T> spans(type: Class<T>) = (view.text as Spanned).run { getSpans(0, length, type).map { it to subSequence(getSpanStart(it), getSpanEnd(it)).toString() } }

    @Test
    fun paymentMethodAsteriskCurrencyAndPersons() {
        // A capacity of 9 lets the bindings send without a receiver waiting. The events are
        // drained with tryReceive only after all the calls.
        val events = Channel<OrderingUiEvent>(9)
        // Parses a Shop from a JSON fragment wrapped in braces and binds it with one OfferNovelty
        // carrying the given selected flag. It returns the text, with " grey" appended when the
        // first foreground span uses color_text_grey.
        fun pay(shop: String, selected: Boolean? = null, channel: Channel<OrderingUiEvent>? = events): String {
            setPaymentMethod(view, Gson().fromJson("{$shop}", Shop::class.java), listOf(OfferNovelty(1, null, null, null, selected)), channel)
            return "${view.text}" + if (spans(ForegroundColorSpan::class.java)[0].first.foregroundColor == view.context.getColor(R.color.color_text_grey)) " grey" else ""
        }
        assertEquals("By card", pay("paymentMethods: [CARD]"))
        // With no channel the label is still set; only the event goes nowhere.
        assertEquals("By card", pay("paymentMethods: [CARD]", channel = null))
        assertEquals("Cash", pay("paymentMethods: [ONLINE, CASH]", true))
        assertEquals("By card", pay("paymentMethods: [ONLINE, CASH], details: {paymentMethod: CARD}"))
        // No single method, no selection and no preset detail leave the prompt, drawn in the grey
        // text colour.
        assertEquals("Choose how to pay grey", pay("paymentMethods: [ONLINE, CASH]"))
        // The handler takes the count as the string "3" and must emit ChangePersons with the
        // number 3.
        ClickPersonsHandler(events)("3")
        // The order proves which calls sent events: CARD from the single-method shop with a
        // channel, CASH from the selected call, then the persons change. The preset-detail and
        // unchosen calls send nothing, or the third item would differ.
        assertEquals(listOf(ChangePaymentMethod(CARD), ChangePaymentMethod(CASH), ChangePersons(3)), List(3) { events.tryReceive().getOrNull() })
        setAddAsterisk(view, "Name")
        // The text is "Name*", and the only foreground span covers just the asterisk.
        assertEquals("Name* *", "${view.text} ${spans(ForegroundColorSpan::class.java).single().second}")
        setFormattedCurrency(view, 12.5f)
        // 12.5f is shown with two decimals and the UAH suffix.
        assertEquals("12.50 UAH", "${view.text}")
    }

    @Test
    fun smsPromptAndNotificationTexts() {
        // With true, the underlined part is the resend link. With false, the countdown shows and
        // only its "30 s" part is underlined.
        view.setResendSmsText("30", true)
        assertEquals("[Send the code again]", "${spans(UnderlineSpan::class.java).map { it.second }}")
        view.setResendSmsText("30", false)
        assertEquals("Send again in 30 s [30 s]", "${view.text} ${spans(UnderlineSpan::class.java).map { it.second }}")
        // Placeholder arguments run from "<0>" to "<4>". Each template is checked for as many of
        // the leading ones as its paired count.
        val args = List(5) { "<$it>" }
        listOf(NotificationCashBackText(view) to 3, NotificationCashBackWithChangeText(view) to 5, NotificationCouponUsedText(view) to 1,
            NotificationFriendInvitationText(view) to 1, NotificationOrderText(view) to 1, NotificationPreOrderChangedText(view) to 1,
            NotificationShopAvailableText(view) to 1, NotificationShopRewardText(view) to 2,
        ).forEach { (text, count) -> assertTrue(args.take(count).all { it in text(args) }) }
    }

    @Test
    fun htmlImagesLoadAtFourTimesTheirSize() {
        val images = serveImage()
        view.setHtmlText("""Logo <img src="${images.url}/logo.png">""")
        // Polls because the image arrives over the network after setHtmlText returns. The
        // drawable's right edge must reach 64.
        waitFor { spans(ImageSpan::class.java).single().first.drawable.bounds.right == 64 }
        images.stop(0)
    }
}
