/*
 * Drives the shop selector screen through the app's activity against the CHAINS_DATA fixture. It
 * checks four things: the order shops are listed in, narrowing the list by search and restoring it
 * on pull-to-refresh, saving a chosen shop, and opening a shop's details. Every test starts with
 * openSelector, which launches the activity, taps the "Many" text and waits for the selector
 * destination. listedShops then reads the rows' names, keeping only the three fixture shop names.
 */
package ua.com.wl.presentation.screens.shop_selector

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import entities.ShopSelection
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ua.com.wl.oilstart.*

@RunWith(RobolectricTestRunner::class)
class ShopSelectorFragmentTest {

    @get:Rule
    val rule = AppRule(CHAINS_DATA)

    // A null granted skips answerPermissions entirely, as the location test does after
    // simulateLocation. With false, the tests expect the order Bravo, Charlie, Delta.
    private fun openSelector(granted: Boolean?): MainActivity {
        val activity = rule.launch()
        activity.settle()
        activity.screen.requireView().tapText("Many")
        waitFor { activity.destination == R.id.shopSelectorFragment }
        granted?.let(activity::answerPermissions)
        return activity
    }

    private fun MainActivity.listedShops(): List<String> {
        // A lambda, so every call reads the rows afresh and waitFor can poll it. The filter drops
        // any row text other than the three fixture shop names.
        val names = { screen.requireView().findViewById<RecyclerView>(R.id.recyclerView).texts().filter { it in listOf("Bravo", "Charlie", "Delta") } }
        waitFor { names().isNotEmpty() }
        // Settles once the first names appear and reads again, so the returned list is taken after
        // the activity has settled rather than mid-load.
        settle()
        return names()
    }

    @Test
    fun withLocationTheShopsComeNearestFirst() {
        // The location is set before the screen opens, and no permission answer is given. The
        // expected order is nearest to (50.0, 20.0) first, per the test's name.
        simulateLocation(50.0, 20.0)
        assertEquals(listOf("Charlie", "Delta", "Bravo"), openSelector(granted = null).listedShops())
    }

    @Test
    fun searchNarrowsTheListAndRefreshShowsAllAgain() {
        val activity = openSelector(granted = false)
        assertEquals(listOf("Bravo", "Charlie", "Delta"), activity.listedShops())
        // searchMenuItem must be non-null by now. Its action view is expanded before being cast to
        // SearchView and queried.
        val search = (activity.screen as ShopSelectorFragment).searchMenuItem!!.run { expandActionView(); actionView as SearchView }
        // submit is false, so only the query text changes. The list must still narrow to Charlie
        // from the lowercase fragment "char".
        search.setQuery("char", false)
        waitFor { activity.listedShops() == listOf("Charlie") }
        // The pull must bring back all three shops even though the search query was set.
        activity.screen.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).pull()
        waitFor { activity.listedShops() == listOf("Bravo", "Charlie", "Delta") }
    }

    @Test
    fun selectingAShopSavesItAndLeaves() {
        val activity = openSelector(granted = false)
        // Called only so the rows exist before the tap; its result is ignored.
        activity.listedShops()
        activity.screen.requireView().tapText("Delta")
        waitFor { activity.destination == R.id.establishmentsFragment }
        // The saved selection for Delta must equal ShopSelection(2, 4) built from CHAINS_DATA.
        assertEquals(ShopSelection(2, 4), activity.chosenShop)
    }

    @Test
    fun theDetailsButtonOpensTheShop() {
        val activity = openSelector(granted = false)
        activity.listedShops()
        // Child 0 is the first row, which is Bravo in the order this test's permission answer
        // gives. So the details screen must show exactly the texts Bravo and Bravo St.
        activity.screen.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
            .findViewById<android.view.View>(R.id.detailsButton).performClick()
        waitFor { activity.destination == R.id.shopDetailsFragment }
        waitFor { activity.screen.requireView().texts() == listOf("Bravo", "Bravo St") }
    }
}
