/*
 * Drives the chains screen against CHAINS_DATA. It checks where the app opens and how back works
 * there, that refresh ends, and what tapping a chain with one, several or no shops does to
 * navigation and to the stored selection.
 */
package ua.com.wl.presentation.screens.chains

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import entities.ShopSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ua.com.wl.oilstart.*

@RunWith(RobolectricTestRunner::class)
class ChainsFragmentTest {

    @get:Rule
    val rule = AppRule(CHAINS_DATA)

    // Every test begins with a settled chains screen.
    private fun start() = rule.launch().also { it.settle() }

    // Presses back, then drains the main looper once so the navigation has happened before any
    // assert.
    private fun MainActivity.back() {
        onBackPressedDispatcher.onBackPressed()
        waitFor { true }
    }

    @Test
    fun openedAtStartTheChainsShowWithNoWayBackAndRefresh() {
        val activity = start()
        assertEquals(R.id.chainsFragment, activity.destination)
        // No navigation icon means the toolbar offers no way up from the start screen.
        assertNull(activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
        activity.back()
        assertEquals(R.id.chainsFragment, activity.destination)

        val swipe = activity.screen.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipe.pull()
        // The refresh must finish on its own once the listener has run.
        waitFor { !swipe.isRefreshing }
    }

    @Test
    fun aChainWithSeveralShopsOpensTheSelectorWithNoWayBack() {
        val activity = start()
        activity.screen.requireView().tapText("Many")
        waitFor { activity.destination == R.id.shopSelectorFragment }
        // Both values are 2 here: the Many chain's id and Bravo's shop id are each 2 in
        // CHAINS_DATA.
        assertEquals(ShopSelection(2, 2), activity.chosenShop)
        activity.back()
        assertEquals(R.id.shopSelectorFragment, activity.destination)
    }

    @Test
    fun aChainWithNoShopsWarnsOnce() {
        val activity = start()
        // Two taps must leave exactly one dialog showing and nothing stored as the selection.
        repeat(2) { activity.screen.requireView().tapText("Empty"); waitFor { true } }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        assertNull(activity.chosenShop)
    }

    @Test
    fun theShopsButtonOpensTheChainsShops() {
        val activity = start()
        // Row 1 is the Many chain, with three shops.
        activity.screen.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1)
            .findViewById<View>(R.id.shopsButton).performClick()
        waitFor { activity.destination == R.id.shopSelectorFragment }
        // Location is denied, so only which shops appear is asserted, not their order.
        activity.answerPermissions(granted = false)
        val shown = activity.settle()
        // Only chain 2's shops may appear. If the check fails, the message is the settled text
        // list.
        assertTrue(shown.toString(), shown.containsAll(listOf("Bravo", "Charlie", "Delta")) && "Alpha" !in shown)
    }

    @Test
    fun aChainWithOneShopIsChosenWholeAndFromTheMenuTheChainsCanBeLeft() {
        val activity = start()
        activity.screen.requireView().tapText("One")
        waitFor { activity.destination == R.id.establishmentsFragment }
        // Alpha, shop 1, is chain 1's only shop, so it is chosen without a selector.
        assertEquals(ShopSelection(1, 1), activity.chosenShop)
        shadowOf(activity).clickMenuItem(R.id.action_chains)
        waitFor { activity.destination == R.id.chainsFragment }
        // When chains is opened from the menu, there is now a way back.
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
        activity.back()
        // Back returns to the establishments screen the menu left.
        assertEquals(R.id.establishmentsFragment, activity.destination)
    }
}
