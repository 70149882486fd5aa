package ua.com.wl.presentation.screens.shop_selector

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import entities.ShopSelection
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ua.com.wl.oilstart.AppRule
import ua.com.wl.oilstart.CHAINS_DATA
import ua.com.wl.oilstart.MainActivity
import ua.com.wl.oilstart.R
import ua.com.wl.oilstart.answerPermissions
import ua.com.wl.oilstart.chosenShop
import ua.com.wl.oilstart.pull
import ua.com.wl.oilstart.screen
import ua.com.wl.oilstart.settle
import ua.com.wl.oilstart.tapText
import ua.com.wl.oilstart.texts
import ua.com.wl.oilstart.waitFor

@RunWith(RobolectricTestRunner::class)
class ShopSelectorFragmentTest {

    @get:Rule
    val rule = AppRule(CHAINS_DATA)

    /** Opens the selector from the chains flow (chain "Many", back not allowed), answering the location prompt if given. */
    private fun openSelector(granted: Boolean?): MainActivity {
        val activity = rule.launch()
        activity.settle()
        activity.screen.requireView().tapText("Many")
        waitFor { activity.navController.currentDestination?.id == R.id.shopSelectorFragment }
        granted?.let(activity::answerPermissions)
        return activity
    }

    private fun MainActivity.listedShops(): List<String> {
        val names = { screen.requireView().findViewById<RecyclerView>(R.id.recyclerView).texts().filter { it in listOf("Bravo", "Charlie", "Delta") } }
        waitFor { names().isNotEmpty() }
        settle()
        return names()
    }

    @Test
    fun withLocationTheShopsComeNearestFirst() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.0; longitude = 20.0 })
        assertEquals(listOf("Charlie", "Delta", "Bravo"), openSelector(granted = null).listedShops())
    }

    @Test
    fun searchNarrowsTheListAndRefreshShowsAllAgain() {
        val activity = openSelector(granted = false)
        assertEquals(listOf("Bravo", "Charlie", "Delta"), activity.listedShops())
        val search = (activity.screen as ShopSelectorFragment).searchMenuItem!!.run { expandActionView(); actionView as SearchView }
        search.setQuery("char", false)
        waitFor { activity.listedShops() == listOf("Charlie") }
        activity.screen.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).pull()
        waitFor { activity.listedShops() == listOf("Bravo", "Charlie", "Delta") }
    }

    @Test
    fun selectingAShopSavesItAndLeaves() {
        val activity = openSelector(granted = false)
        activity.listedShops()
        activity.screen.requireView().tapText("Delta")
        waitFor { activity.navController.currentDestination?.id == R.id.establishmentsFragment }
        assertEquals(ShopSelection(2, 4), activity.chosenShop)
    }

    @Test
    fun theDetailsButtonOpensTheShop() {
        val activity = openSelector(granted = false)
        activity.listedShops()
        activity.screen.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
            .findViewById<android.view.View>(R.id.detailsButton).performClick()
        waitFor { activity.navController.currentDestination?.id == R.id.shopDetailsFragment }
        waitFor { activity.screen.requireView().texts() == listOf("Bravo", "Bravo St") }
    }
}
