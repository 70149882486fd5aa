/*
 * Exercises list adapters directly inside a launched activity, recording every callback in taps.
 * The stub data turns pre-order on for shop 1, which the rule chooses, and off for the rank. This
 * lets the offer test see pre-order buttons appear and then disappear once the rank setting
 * applies.
 */
package ua.com.wl.presentation

import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import entities.RankItem
import entities.ReceiptItem
import offer.OfferNovelty
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shops.RankRepository
import ua.com.wl.data.api.ServerApi
import ua.com.wl.oilstart.*
import ua.com.wl.presentation.screens.home.adapters.HomeOffersNoveltiesAdapter
import ua.com.wl.presentation.screens.pre_order.PreOrderReceiptAdapter
import ua.com.wl.presentation.screens.ranks.RanksViewPagerAdapter
import ua.com.wl.presentation.views.adapters.ReservationTimeAdapter

@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {

    @get:Rule
    val rule = AppRule("""{"shops": [{"id": 1, "preOrder": {"enabled": true}}], "rank": {"id": 1, "preOrder": {"enabled": false}}}""", 1)

    /**
     * Lazy, so the activity is launched on first use inside a test, after the rule has started the
     * server.
     */
    private val activity by lazy { rule.launch() }
    private val component get() = (activity.application as App).component
    /**
     * Collects callback values in order, so each test can compare the whole sequence at once.
     */
    private val taps = mutableListOf<Any>()

    @Test
    fun offersLoadThumbnailsAndShowPreOrderButtonsWhileTheRankShopAndOfferAllow() {
        val images = serveImage()
        val adapter = HomeOffersNoveltiesAdapter(component.configurator(), RankRepository(ServerApi.create(rule.server.url)), component.shopRepository())
        adapter.onItemClick = { taps += it.id }
        adapter.onIncClick = { taps += "+${it.id}" }
        adapter.onDecClick = { taps += "-${it.id}" }
        // Offer 1 allows pre-order and Offer 2 does not. Each thumbnail URL points at the local
        // image server.
        adapter.submitList((1..2).map { OfferNovelty(it, "Offer $it", "${images.url}/$it.png", OfferNovelty.PreOrder(it == 1), null) })
        val list = activity.show(adapter)
        // At first only Offer 1 shows minus and plus buttons, and both thumbnails must have
        // finished loading.
        waitFor { list.texts() == listOf("Offer 1", "-", "+", "Offer 2") && (0..1).all { list.getChildAt(it).findViewById<ImageView>(R.id.thumbImageView).drawable != null } }
        // Two taps on the same offer, yet the expected taps hold its id only once.
        repeat(2) { list.tapText("Offer 1") }
        list.tapText("+")
        list.tapText("-")
        waitFor { taps == listOf(1, "+1", "-1") }
        // A rebind must drop the buttons from every offer, in line with the rank's pre-order being
        // off.
        adapter.notifyDataSetChanged()
        waitFor { list.texts() == listOf("Offer 1", "Offer 2") }
        // Stops the image server with no delay.
        images.stop(0)
    }

    @Test
    fun aTimeReportsTheTimeItShowsAlsoAfterRebinding() {
        val adapter = ReservationTimeAdapter(component.configurator())
        adapter.onTimeSelected = { taps += it }
        adapter.submitList(listOf("10:00", "10:30"))
        val list = activity.show(adapter)
        list.tapText("10:30")
        adapter.submitList(listOf("11:00", "11:30"))
        waitFor { list.texts() == listOf("11:00", "11:30") }
        list.tapText("11:00")
        waitFor { taps == listOf("10:30", "11:00") }
    }

    @Test
    fun receiptAndRankTapsHandOverTheDetailIdAndTheIndex() {
        // Receipt taps must hand over the detail id, which is 9 for Tea, while rank taps hand over
        // the position, which is 1 for Gold.
        val receipts = PreOrderReceiptAdapter(activity.lifecycleScope).apply { onItemClick = { taps += it } }
        receipts.submitList(listOf(ReceiptItem(ReceiptItem.Detail(7, "Coffee")), ReceiptItem(ReceiptItem.Detail(9, "Tea"))))
        activity.show(receipts).tapText("Tea")
        val ranks = RanksViewPagerAdapter(activity.lifecycleScope, listOf(RankItem("Silver"), RankItem("Gold"))).apply { onItemClick = { taps += it } }
        // Scrolling to position 1 leaves only Gold on screen.
        val list = activity.show(ranks).apply { scrollToPosition(1) }
        waitFor { list.texts() == listOf("Gold") }
        list.tapText("Gold")
        waitFor { taps == listOf(9, 1) }
    }
}
