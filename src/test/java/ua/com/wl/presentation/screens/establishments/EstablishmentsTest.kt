/*
 * Drives the establishments screen over fifteen shops: 1 to 12 in Kyiv, the user's city, and 13 to
 * 15 in Lviv, all with mobile ordering and coordinates. It checks filtering by city, distances
 * once a location is known, that the location prompt is shown only once, and opening a shop's
 * details.
 */
package ua.com.wl.presentation.screens.establishments

import android.content.pm.PackageManager
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ua.com.wl.oilstart.*
import ua.com.wl.presentation.screens.establishments.shops.ShopsAdapter

@RunWith(RobolectricTestRunner::class)
class EstablishmentsTest {

    @get:Rule
    val rule = AppRule(
        """{"userCity": 1, "cities": [{"id": 1, "name": "Kyiv"}, {"id": 2, "name": "Lviv"}],
           "shops": [${(1..15).joinToString { id ->
               """{"id": $id, "name": "Shop $id", "address": "Street $id", "mobileOrder": true,
                   "city": {"id": ${if (id <= 12) 1 else 2}}, "location": {"latitude": "50.$id", "longitude": "30.$id"}}"""
           }}]}""",
        chosenShop = 1,
    )

    private val MainActivity.list get() = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * The shops adapter is the first part of the screen's ConcatAdapter.
     */
    private val MainActivity.shops get() = ((list.adapter as ConcatAdapter).adapters[0] as ShopsAdapter)

    /**
     * Keeps scrolling to the end so more pages load, until the item count is non-zero and the same
     * on two reads 100 ms apart. It then returns every loaded name, not only those on screen. For
     * example, counts of 10, 12 and 12 stop at the third read.
     */
    private fun MainActivity.listedShops(): List<String?> {
        var count = -1
        waitFor {
            list.scrollToPosition(shops.itemCount)
            (shops.itemCount > 0 && shops.itemCount == count).also { count = shops.itemCount; Thread.sleep(100) }
        }
        return shops.snapshot().items.map { it.name }
    }

    /**
     * For example, 1..3 gives Shop 1, Shop 2, Shop 3.
     */
    private fun names(ids: IntRange) = ids.map { "Shop $it" }

    @Test
    fun startsOnTheUsersCityAndFiltersByCity() {
        val activity = rule.launch()
        assertEquals(R.id.establishmentsFragment, activity.destination)
        // The user's city is 1, so the first twelve shops appear.
        assertEquals(names(1..12), activity.listedShops())

        activity.pickCity(activity.screen.requireView(), "Lviv")
        // Wrapped in waitFor because the list may still show the previous city when the first
        // reads settle.
        waitFor { activity.listedShops() == names(13..15) }

        activity.pickCity(activity.screen.requireView(), activity.getString(R.string.ALL_CITIES))
        waitFor { activity.listedShops() == names(1..15) }
    }

    @Test
    fun withPermissionAndALocationEachShopShowsItsDistance() {
        simulateLocation(50.0, 30.0)
        val activity = rule.launch()
        activity.listedShops()
        val distances = (0 until activity.list.childCount).mapNotNull {
            activity.list.getChildAt(it).findViewById<TextView>(R.id.distanceTextView)?.text?.toString()
        }
        // One decimal place, for example 1.4 km or 1,4 km, depending on the locale's separator.
        assertTrue(distances.toString(), distances.isNotEmpty() && distances.all { it.matches(Regex("[0-9]+[.,][0-9] km")) })
    }

    @Test
    fun withoutPermissionThePromptShowsOnceUntilAnswered() {
        val first = rule.launch()
        val request = shadowOf(first).lastRequestedPermission
        // Both location permissions are asked for in a single request.
        assertEquals(2, request.requestedPermissions.size)
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        waitFor { true }
        // After the denial, a new launch must not ask again.
        assertNull(shadowOf(rule.launch()).lastRequestedPermission)
    }

    @Test
    fun tappingAShopOpensItsDetails() {
        val activity = rule.launch()
        activity.listedShops()
        // Returns to the top after listedShops scrolled to the end, so Shop 2 is laid out again.
        activity.list.scrollToPosition(0)
        waitFor { activity.list.texts().contains("Shop 2") }
        activity.list.tapText("Shop 2")
        waitFor { activity.destination == R.id.shopDetailsFragment }
        // The details screen shows only the shop's name and address.
        waitFor { activity.screen.requireView().texts() == listOf("Shop 2", "Street 2") }
    }
}
